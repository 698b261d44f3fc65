/*
 * Renderer that finds each cell's column definition by caption and passes the matched index to the
 * parent, so that definition drives alignment and width. Boolean columns draw as checkboxes;
 * others get the definition's font size and style.
 */
package ar.com.quabedex.table.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

public class MyTableCellRendererProductOffer extends MyTableCellRenderer {

    public MyTableCellRendererProductOffer(List<MyTableColumn> columns) {
        super(columns);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    	MyTableColumn myTableColumn = null; 
    	int index = 0;
    	
        for (int i = 0; i < columns.size(); i++) {
            myTableColumn = columns.get(i);
            // Caption, not name, is matched; no match leaves index at 0.
            if (myTableColumn.getSource().getCaption().equals(table.getColumnName(column))) {
            	index = i;
                break;
            }
        }
     
        if (columns.get(index).getSource().getDataType() == Boolean.class) {
            JCheckBox check = new JCheckBox();
            check.setSelected(value.equals("true"));
            check.setHorizontalAlignment(columns.get(index).getHorizontalAlign());
            // The label is built only to borrow its selection background; unselected checkboxes
            // are white.
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
            check.setBackground(isSelected ? label.getBackground() : Color.WHITE);
             return check;
        } else {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
	         Integer auFontSize = label.getFont().getSize(); 
	         // A font size of 0 or less keeps the label's own size.
	         if (myTableColumn.getSource().getFontSize() > 0) {
	      	   auFontSize = myTableColumn.getSource().getFontSize();
	         }
	         Font fn = new Font(label.getFont().getFontName(),myTableColumn.getSource().getBold(), auFontSize);
	         label.setFont(fn);
            return label;
        }
    }
}
