/*
 * Renderer that paints rows of a DbTableModel table whose value under a named field is set, with
 * the special background, or the selected special one, and black text, after the parent has
 * applied the column's alignment, width and font.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

public class MyTableCellRendererProductsPrices extends MyTableCellRenderer {

    private final String parameterFieldPaint;


    public MyTableCellRendererProductsPrices(List<MyTableColumn> columns,String parameterFieldPaint) {
        super(columns);
        this.parameterFieldPaint = parameterFieldPaint;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	
        // Only its background is used, as the plain colour for unmarked rows.
        Component c = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (defaultColorFont == null) {
            defaultColorFont = label.getForeground();
        }

        // The view row is used as the data index as given; a null field name turns painting off.
        if (parameterFieldPaint != null && ((DbTableModel) table.getModel()).getData().get(row).getData(parameterFieldPaint) != null) {
            label.setBackground(isSelected ? specialColorSelected : specialColor);
            label.setForeground(new Color(0, 0, 0));
        } else {


            label.setBackground(c.getBackground());
            label.setForeground(defaultColorFont);
        }
      return label;
    }
}
