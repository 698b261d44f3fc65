/*
 * Renders list cells as two-line HTML for CustomerInfo values. Any other value leaves the default
 * label with empty text.
 */
package com.telvozo.pos.customers;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a person of a finder's list as its name, with its search key and tax id below.
 */
public class CustomerRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Passing null keeps the base class's colours and border but clears its text; the text is
        // set only below.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        if (value instanceof CustomerInfo) {
            CustomerInfo c = (CustomerInfo) value;
            // The tax part is left out when the tax id is null or empty: "Name<br>K1" instead of
            // "Name<br>K1 - DNI 123".
            setText("<html><b>" + escape(c.getName()) + "</b><br>" + escape(c.getSearchkey())
                    + (c.getTaxid() == null || c.getTaxid().isEmpty() ? "" : " - " + escape(c.getDscType()) + " " + escape(c.getTaxid()))
                    + "</html>");
        }
        return this;
    }

    private static String escape(String s) {
        // "&" is replaced first so the entities added afterwards are not escaped a second time.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
