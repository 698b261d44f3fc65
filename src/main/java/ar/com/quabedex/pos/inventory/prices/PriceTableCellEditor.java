/*
 * Swing cell editor for price tables that builds a new field for each edit and returns that
 * field's text as the edited value. The field is a double field when the column header equals the
 * margin caption, ignoring case, and a plain text field otherwise. A double click starts editing,
 * and a key press starts it only for digits, '.' or '-'.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.table.core.MyDoubleField;
import ar.com.quabedex.table.core.MyTextField;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class PriceTableCellEditor extends AbstractCellEditor implements TableCellEditor {


    /**
     * Holds the field from the latest getTableCellEditorComponent call and stays null until the
     * first edit starts; getCellEditorValue reads it.
     */
    private JTextField component = null;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int rowIndex, int vColIndex) {
         String s = table.getColumnName(vColIndex);
        // The column's displayed name is compared with the margin caption, not its model index.
        if (s.equalsIgnoreCase(PriceColumns.MARGIN.getCaption())) {
            component = new MyDoubleField(value);
        } else {
            component = new MyTextField(value);
        }

        if (isSelected) {
            // Text selected, so pull that in
            component.selectAll();
            component.getCaret().setVisible(isSelected);
        }
        component.requestFocus();

        return component;
    }

    @Override
    public Object getCellEditorValue() {
        // The value is always returned as a String, even from the margin field.
        return component.getText();
    }

    @Override
    public boolean isCellEditable(EventObject evt) {
        // Two or more clicks are required, so a single click never starts editing.
        if (evt instanceof MouseEvent) {
            int clickCount = 1;
            clickCount = 2;
            return ((MouseEvent) evt).getClickCount() >= clickCount;
        }
        if (evt instanceof KeyEvent) {
            String s = String.valueOf(((KeyEvent) evt).getKeyChar());
            // A key outside digits, '.' and '-', for example a letter, does not start editing;
            // events that are neither mouse nor key events always do.
            if (!"0123456789.-".contains(s)) {
                return false;
            }
        }
        return true;
    }
}
