/*
 * Edits a table cell as text, reusing one TextField for every cell it edits; the edited value
 * always comes back as the field's String.
 */
package ar.com.quabedex.table.core;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Cell editor of a text column.
 */
public class TextEditor extends MyAbstractCellEditor {

    private final TextField component = new TextField();

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null cell opens as an empty field rather than as the text "null".
        component.setText(value == null ? "" : value.toString());
        return component;
    }

    @Override
    public Object getCellEditorValue() {
        return component.getText();
    }
}
