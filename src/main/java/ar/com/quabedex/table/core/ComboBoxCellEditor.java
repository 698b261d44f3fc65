package ar.com.quabedex.table.core;

import com.telvozo.data.gui.ComboBoxValModel;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * Cell editor that picks the value from a combo box. When the cell holds a key rather than one of
 * the combo's items, the item with that key is selected.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {

    public ComboBoxCellEditor(JComboBox comboBox) {
        super(comboBox);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        JComboBox combo = (JComboBox) getComponent();
        if (combo.getModel() instanceof ComboBoxValModel) {
            ComboBoxValModel model = (ComboBoxValModel) combo.getModel();
            if (value != null && model.getElementByKey(value) != null && !containsItem(model, value)) {
                model.setSelectedKey(value);
            }
        }
        return c;
    }

    private static boolean containsItem(ComboBoxValModel model, Object value) {
        for (int i = 0; i < model.getSize(); i++) {
            if (value.equals(model.getElementAt(i))) {
                return true;
            }
        }
        return false;
    }
}
