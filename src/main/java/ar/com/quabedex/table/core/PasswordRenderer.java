/*
 * Renders one asterisk per character of the value's text, so "abc" shows as "***" and null as an
 * empty cell, keeping the default renderer's colours and selection.
 */
package ar.com.quabedex.table.core;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a password cell masked, one mark per character.
 */
public class PasswordRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        String masked = value == null ? "" : "*".repeat(value.toString().length());
        return super.getTableCellRendererComponent(table, masked, isSelected, hasFocus, row, column);
    }
}
