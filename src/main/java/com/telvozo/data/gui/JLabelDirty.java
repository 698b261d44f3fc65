/*
 * Shows an edit icon while the watched DirtyManager reports unsaved changes, and no icon
 * otherwise. The constructor registers the label as a listener and then applies the current state
 * at once, so the label starts in step with the manager.
 */
package com.telvozo.data.gui;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import com.telvozo.data.user.DirtyListener;
import com.telvozo.data.user.DirtyManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A mark shown while the editor holds unsaved changes.
 */
public class JLabelDirty extends JLabel implements DirtyListener {

    private final Icon m_icon;

    public JLabelDirty(DirtyManager dirty) {
        m_icon = ResourceHelper.getIcon("edit.png");
        try {
            setToolTipText(ResourceBundle.getBundle("pos_messages").getString("tooltip.unsaved.changes"));
        } catch (MissingResourceException e) {
            // No tooltip is shown if the bundle or its key is missing.
            setToolTipText(null);
        }
        // The width is fixed to the icon's width, or 16 if no icon loaded, so the layout doesn't
        // shift as the icon comes and goes.
        setPreferredSize(new java.awt.Dimension(m_icon == null ? 16 : m_icon.getIconWidth(), 16));
        dirty.addDirtyListener(this);
        changedDirty(dirty.isDirty());
    }

    @Override
    public void changedDirty(boolean bDirty) {
        setIcon(bDirty ? m_icon : null);
    }
}
