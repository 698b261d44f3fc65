/*
 * Renders a table cell according to the ColumnDefinition whose name matches the table's column
 * name. Boolean columns are drawn as a checkbox, and other columns get the parent's label restyled
 * with the definition's alignment, boldness and optional font size.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

public class TableColumnDefinitionCellRenderer extends ColumnDefinitionCellRenderer {

    public TableColumnDefinitionCellRenderer(ColumnDefinition[] columnDefinitions) {
        super(columnDefinitions);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The first definition is the fallback when no name matches, so an unmatched column is
        // styled like the first one; the array must not be empty.
        int index = 0;
        for (int i = 0; i < columnDefinitions.length; i++) {
            if (columnDefinitions[i].getName().equals(table.getColumnName(column))) {
                index = i;
                break;
            }
        }
        String auColName = columnDefinitions[index].getName();
        if (columnDefinitions[index].getDataType() == Boolean.class) {
            JCheckBox check = new JCheckBox();

            // The box is checked only when the value equals the String "true", and a null value
            // throws here.
            check.setSelected(value.equals("true"));
            check.setHorizontalAlignment(columnDefinitions[index].getHorizontalAlign());
            // The definition index, not the view column, is passed to the parent; the label is
            // used only for its selection background.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
            check.setBackground(isSelected ? label.getBackground() : Color.WHITE);
            return check;
        } else {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
            Integer auFontSize = label.getFont().getSize();
            // A font size of zero or less keeps the label's current size, e.g. 0 keeps 12, while
            // 14 gives 14; getBold supplies the Font style.
            if (columnDefinitions[index].getFontSize() > 0) {
                auFontSize = columnDefinitions[index].getFontSize();
            }
            label.setHorizontalAlignment(columnDefinitions[index].getHorizontalAlign());
            Font fn = new Font(label.getFont().getFontName(), columnDefinitions[index].getBold(), auFontSize);
            label.setFont(fn);
            return label;
        }
    }

}
