package ar.com.quabedex.table.core;

import com.telvozo.data.gui.ComboBoxValModel;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell that holds a key (or an item) of a list as the text of that list item.
 */
public class ComboBoxCellRenderer extends DefaultTableCellRenderer {

    private final ComboBoxValModel<?> items;

    public ComboBoxCellRenderer(List<?> list) {
        items = new ComboBoxValModel<>(list);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object item = items.getElementByKey(value);
        return super.getTableCellRendererComponent(table, item == null ? value : item, isSelected, hasFocus, row, column);
    }
}
