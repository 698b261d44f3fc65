/*
 * Renders each list value as the text its IRenderString gives, keeping the default look for
 * selection and focus.
 */
package com.telvozo.data.gui;

import com.telvozo.data.loader.IRenderString;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * List cell renderer that shows each value as its IRenderString gives it.
 */
public class ListCellRendererBasic extends DefaultListCellRenderer {

    private final IRenderString m_renderer;

    public ListCellRendererBasic(IRenderString renderer) {
        m_renderer = renderer;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Null is passed so the base class sets only colours and border, not text built from the
        // value.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        String s = m_renderer.getRenderString(value);
        // Null or empty text becomes a space so the cell keeps the height of one line of text.
        setText(s == null || s.isEmpty() ? " " : s);
        return this;
    }
}
