/*
 * Product offer renderer that also paints marked rows of a ProductPriceOfferModel table: when the
 * row's value at the marker field is set, the cell gets the special background, or the selected
 * special one, and black text. Boolean columns draw as painted checkboxes; other columns go
 * through the caption-matching parent and then get the definition's font.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.pos.maintenance.offersprice.ProductPriceOfferModel;
import ar.com.quabedex.table.RowData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

public class MyTableCellRendererProductOfferPaintRow extends MyTableCellRendererProductOffer {

    /**
     * Field passed to the row's getData; null turns painting off.
     */
    private final Integer parameterFieldPaint;

    public MyTableCellRendererProductOfferPaintRow(List<MyTableColumn> columns, Integer parameterFieldPaint) {
        super(columns);
        this.parameterFieldPaint = parameterFieldPaint;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    	MyTableColumn myTableColumn = null; 
    	int index = 0;
    	
        for (int i = 0; i < columns.size(); i++) {
            myTableColumn = columns.get(i);
            if (myTableColumn.getSource().getCaption().equals(table.getColumnName(column))) {
            	index = i;
                break;
            }
        }
  
        // Row data is read from the model, so the view row is converted to stay on the right
        // record when the view is sorted or filtered.
        int rowIndexToModel = table.convertRowIndexToModel(row);
        // Gives the plain background for this selection state, used on unmarked rows.
        Component c = DEFAULT_RENDERER.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
        if (columns.get(index).getSource().getDataType() == Boolean.class) {
            JCheckBox check = new JCheckBox();
            // Unlike the parent, the value must be a Boolean object here, as it is cast directly.
            check.setSelected((Boolean) value);
            check.setHorizontalAlignment(columns.get(index).getHorizontalAlign());

            check.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            if (parameterFieldPaint != null && ((ProductPriceOfferModel) table.getModel()).getData().get(rowIndexToModel).getData(parameterFieldPaint) != null) {
                check.setBackground(isSelected ? specialColorSelected : specialColor);
            } else {
                    check.setBackground(c.getBackground());
            }

            return check;
        }else {

	        	// The parent repeats the caption lookup with index as the view column, then sets
	        	// alignment, width and font before the font is set again below.
	        	JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, index);
	       
	 	         Integer auFontSize = label.getFont().getSize(); 
	 	         if (myTableColumn.getSource().getFontSize() > 0) {
	 	      	   auFontSize = myTableColumn.getSource().getFontSize();
	 	         }
	 	         Font fn = new Font(label.getFont().getFontName(),myTableColumn.getSource().getBold(), auFontSize);
	 	         label.setFont(fn);
	 	         
	
	        // Kept from the first label so unmarked rows undo the black text of marked ones if the
	        // same label comes back.
	        if (defaultColorFont == null) {
	             	 defaultColorFont = label.getForeground();
	        }
	        if (parameterFieldPaint != null && ((ProductPriceOfferModel) table.getModel()).getData().get(rowIndexToModel).getData(parameterFieldPaint)!= null) {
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
