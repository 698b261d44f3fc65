/*
 * Cell editor that builds a fresh MyTextField around each cell's value and reports the field's
 * text back as the edited value.
 */
package ar.com.quabedex.payment.maintenance;

import ar.com.quabedex.table.core.MyTextField;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class JTableCellEditor extends AbstractCellEditor
        implements TableCellEditor {

    private JTextField component = null;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int rowIndex, int vColIndex) {

        component = new MyTextField(value);
        // For a selected cell the whole text is selected and the caret shown, so typing replaces
        // the old value.
        if (isSelected){
            component.selectAll(); 
            component.getCaret().setVisible( isSelected );
        }
        component.requestFocus();

        return component;
    }

    @Override
    public Object getCellEditorValue() {
        // Returns the text as a String whatever the cell's original type, and needs
        // getTableCellEditorComponent to have created the field first.
        return component.getText();
    }

    @Override
    public boolean isCellEditable(EventObject evt) {
        // Mouse edits need at least two clicks; key events and all other events start editing at
        // once.
        if (evt instanceof MouseEvent) {
            int clickCount = 1;
            clickCount = 2;
            return ((MouseEvent) evt).getClickCount() >= clickCount;
        } else if (evt instanceof KeyEvent){
        }
        return true;
    }

}
