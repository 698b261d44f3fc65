/*
 * Renderer that styles each cell from the MyTableColumn at the same index as the view column,
 * setting alignment, preferred width and font with vertical centring, and shows the value's text
 * with HTML tags removed. Its shared default renderer and special colours are read by subclasses
 * to paint marked rows.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.fiscal.util.DataFormatter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class MyTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Must hold an entry for every view column index the table asks for, in view order.
     */
    protected List<MyTableColumn> columns = new LinkedList<MyTableColumn>();
    protected final static DefaultTableCellRenderer DEFAULT_RENDERER = new DefaultTableCellRenderer();
    protected Color specialColor = UIManager.getColor("StarPOS.TextField.ligthbackground");
    protected Color specialColorSelected = UIManager.getColor("StarPOS.TextField.selectedforeground");
    /**
     * Foreground of the first label rendered, filled in lazily by subclasses and used to reset
     * unmarked rows.
     */
    protected Color defaultColorFont;


    public MyTableCellRenderer() {
    }
    public MyTableCellRenderer(List<MyTableColumn> columns) {
        this.columns = columns;
    }

    public void addColumn(MyTableColumn column) {
        columns.add(column);
    }

    /**
     * Removes by position, while the other overload removes the first equal column.
     */
    public void removeColumn(int column) {
        columns.remove(column);
    }

    public void removeColumn(MyTableColumn column) {
        columns.remove(column);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(columns.get(column).getHorizontalAlign());
        // Width comes from the column definition; height keeps the label's current height.
        label.setPreferredSize(new Dimension(columns.get(column).getWidth(), label.getHeight()));
        label.setFont(columns.get(column).getFont());
        return label;
    }

    @Override
    protected void setValue(Object value){
            // Null shows as an empty cell.
            setText((value == null) ? "" : DataFormatter.parseTextAndRemoveTagsFromHtml(value.toString()));
    }

}
