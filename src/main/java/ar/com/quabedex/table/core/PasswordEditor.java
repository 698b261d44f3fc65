/*
 * Loads the cell's text into a password field when editing starts, null as empty, and returns the
 * field's characters as a new String when editing stops.
 */
package ar.com.quabedex.table.core;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Cell editor of a password column: the typed text is masked.
 */
public class PasswordEditor extends MyAbstractCellEditor {

    private final PasswordField component = new PasswordField();

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        component.setText(value == null ? "" : value.toString());
        return component;
    }

    @Override
    public Object getCellEditorValue() {
        return new String(component.getPassword());
    }
}
