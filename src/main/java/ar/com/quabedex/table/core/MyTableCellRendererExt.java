/*
 * Renderer for a BrowsableTableData table that finds each cell's column definition by name and
 * draws boolean columns as checkboxes and others as labels with the column's font size and style.
 * It paints whole rows whose marker field is set: they get the special background, or the selected
 * special one, and black text. Other rows get the default renderer's background and the label's
 * original foreground.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.table.ColumnDefinition;

import com.telvozo.data.user.BrowsableTableData;
import com.telvozo.format.Formats;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

public class MyTableCellRendererExt extends ColumnDefinitionCellRenderer {

    /**
     * Index into each model row's Object[]; null turns row painting off.
     */
    private Integer parameterFieldPaint;



    public MyTableCellRendererExt(ColumnDefinition[] columns) {
        super(columns);
    }

    public MyTableCellRendererExt(ColumnDefinition[] columns, Integer parameterFieldPaint) {
        this(columns);
        this.parameterFieldPaint = parameterFieldPaint;

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    	MyTableColumn myTableColumn = null; 
    	int index = 0;
    	
        // Matches the table's column name against each definition's name; for example, with names
        // A, B, C and a column named B, index is 1. No match leaves index at 0.
        for (int i = 0; i < columns.size(); i++) {
            myTableColumn = columns.get(i);
            if (myTableColumn.getSource().getName().equals(table.getColumnName(column))) {
            	index = i;
                break;
            }
        }
        // Row data is read from the model, so the view row is converted first to stay on the right
        // record when the view is sorted or filtered.
        int rowIndexToModel = table.convertRowIndexToModel(row);
        Component c = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
        if (columns.get(index).getSource().getDataType() == Boolean.class || columns.get(index).getSource().getFormats() == Formats.BOOLEAN) {
            JCheckBox check = new JCheckBox();
            // Ticked only when the value equals the String "true".
            check.setSelected(value.equals("true"));
            check.setHorizontalAlignment(columns.get(index).getHorizontalAlign());

            check.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            if (parameterFieldPaint != null && ((Object[]) ((BrowsableTableData) table.getModel()).getElementAt(rowIndexToModel))[parameterFieldPaint] != null) {
                check.setBackground(isSelected ? specialColorSelected : specialColor);
            } else {
                    check.setBackground(c.getBackground());
            }

            return check;
        }else {

        	 JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
	         if (!hasFocus) 
	         {    
	         	// Focused cells keep the border set by the parent renderer.
	         	label.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
	         }
	
	         int auFontSize = label.getFont().getSize();
	         if (myTableColumn != null && myTableColumn.getSource().getFontSize() > 0) {
	      	   auFontSize = myTableColumn.getSource().getFontSize();
	         }
	         // The column's font size wins when above 0; getBold() is passed as the font style.
	         Font fn = new Font(label.getFont().getFontName(),myTableColumn.getSource().getBold(), auFontSize);
	         label.setFont(fn);
	         
	
	         // Captured once so unmarked rows can undo the black text set on marked rows if the
	         // same label is returned again.
	         if (defaultColorFont == null) {
	             	 defaultColorFont = label.getForeground();
	         }
	         if (parameterFieldPaint != null && ((Object[]) ((BrowsableTableData) table.getModel()).getElementAt(rowIndexToModel))[parameterFieldPaint] != null) {
	             label.setBackground(isSelected ? specialColorSelected : specialColor);
	             label.setForeground(new Color(0, 0, 0));
	         } else {
	             label.setBackground(c.getBackground());
	             label.setForeground(defaultColorFont);
	         }
	         
	         return label;
        }  
       
    }
}
