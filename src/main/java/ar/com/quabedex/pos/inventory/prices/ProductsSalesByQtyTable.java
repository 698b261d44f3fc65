/*
 * A Swing table of a product's sales-by-quantity tiers, with three columns: the application order,
 * an editable quantity and a price list name. The constructor loads the rows once from a
 * SentenceList and gives that same list to the inner model, so edits made through setValueAt
 * change the records that getRows returns. A quantity edit is checked against the product's
 * fractionable and scale flags, and against the other rows' quantities, so that quantities rise
 * with the application order. setDirty must be called before the renderer shows a row that has a
 * quantity but no price list, because it then reads the dirty manager.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.JSTable;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class ProductsSalesByQtyTable extends JSTable {
	
	private DirtyManager dirty;
	/**
	 * The same list object is held by the model, so it reflects every accepted edit.
	 */
	protected List<ProductsSalesByQtyInfo> rows;
	private final String [] columnNames;
	protected String productId;
	private final boolean isFractionable;
	private final boolean isTypeScale;
	/**
	 * Scratch value that both getValueAt and setValueAt overwrite on each call.
	 */
	private String quantity;
	
	public ProductsSalesByQtyTable(SentenceList<ProductsSalesByQtyInfo> list, String [] columnName, String productId, boolean isFractionable, boolean isTypeScale){
		// The model's getColumnName indexes this array for columns 0 to 2, so it needs at least
		// three names.
		columnNames = Arrays.copyOf(columnName, columnName.length);
		getTableHeader().setReorderingAllowed(false);
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.productId = productId;
		this.isFractionable = isFractionable;
		this.isTypeScale = isTypeScale;
		
		 try {
			 this.rows = list.list();
		 } catch (BasicException e) {
			// A loading failure aborts construction instead of leaving an empty table.
			throw new BeanFactoryException(e);
		 }
		 
		 setModel(new TableModel(rows));
		 
		 TableColumnModel tcm = getColumnModel();
		 tcm.getColumn(0).setPreferredWidth(50);
		 tcm.getColumn(0).setMaxWidth(50);
		 tcm.getColumn(1).setPreferredWidth(70);
		 tcm.getColumn(1).setMaxWidth(70);
		 tcm.getColumn(2).setPreferredWidth(80);
		 
		 DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		 centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );
	     columnModel.getColumn(0).setCellRenderer( centerRenderer );
	     columnModel.getColumn(1).setCellRenderer( centerRenderer );
	     CustomCellRenderer customRenderer = new CustomCellRenderer();
	     columnModel.getColumn(2).setCellRenderer( customRenderer );
	}
	
	public class CustomCellRenderer extends DefaultTableCellRenderer {
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    
		    // A row with a quantity but no price list (and no pending edits) gets a red notice
		    if(column == 2 && value instanceof String && Strings.isNullOrEmpty(value.toString()) && getValueAt(row, 1) != null && !getValueAt(row, 1).toString().isEmpty() && !dirty.isDirty()) {
		    	// Only the shown text changes; the model still holds an empty name.
		    	setValue(AppLocal.getIntString("message.no.associated.pricelist"));
		    	c.setForeground(Color.RED);
		    	
		    } else {
		      c.setForeground(table.getForeground());
		    }
		        
		    return c;
		}
	}
	
	@Override
	public DirtyManager getDirty() {
		return dirty;
	}

	@Override
	public void setDirty(DirtyManager dirty) {
		// Every fireTableCellUpdated from the model reaches the dirty manager, so after an edit
		// the red notice is hidden while changes are pending.
		getModel().addTableModelListener(dirty);
		this.dirty = dirty;
	}
	
	public List<ProductsSalesByQtyInfo> getRows() {
		return rows;
	}
	
	/**
	 * Rows whose quantity cell was cleared are left out; the new list holds the same record
	 * objects.
	 */
	public List<ProductsSalesByQtyInfo> getRowsWithoutNulls() {
		List<ProductsSalesByQtyInfo> listWithoutNulls = new ArrayList<>();
		
		for(ProductsSalesByQtyInfo record : this.rows) {
			if(record.getQuantity() != null) {
				listWithoutNulls.add(record);
			}
		}
		
		return listWithoutNulls; 
	}
	
	private class TableModel extends AbstractTableModel {
		
		List<ProductsSalesByQtyInfo> rows;

		public TableModel(List<ProductsSalesByQtyInfo> rows) {
			this.rows = rows;
		}

		@Override
		public Class<?> getColumnClass(int c) {
			return getValueAt(0, c).getClass();
		}

		@Override
		public String getColumnName(int column) {
			return columnNames[column];
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ProductsSalesByQtyInfo info = rows.get(rowIndex);
			// Whole values lose their decimal part for display: 3.0 gives "3", while 2.5 stays
			// "2.5".
			quantity = info.getQuantity() != null ? (info.getQuantity() % 1 == 0 ? Integer.toString(info.getQuantity().intValue()) : info.getQuantity().toString()) : null;
			
			switch(columnIndex) {
				case 0:
					return info.getApplicationOrder();
				case 1:
					return quantity != null ? quantity : "";
				case 2:
					return info.getPriceListName() != null ? info.getPriceListName() : "";
				default:
					return "";
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the quantity column is editable.
			return (columnIndex == 1) ? true : false;
		}

		@Override
        public void setValueAt(Object value, int row, int col) {
			ProductsSalesByQtyInfo info = rows.get(row);
			
			if(col == 1) {
				if(value != null && !Strings.isNullOrEmpty(value.toString())) {
					if(!DataUtils.isNumeric(value)) {
						XPos.messageWarning("message.value.mustbe.numeric");
						return;
					} else {
						double doubleValue = Double.parseDouble(value.toString());
						
						// Decimals are allowed only when the product is both fractionable and of
						// scale type; 2.5 on a fractionable product that is not of scale type is
						// rejected.
						if(!(doubleValue % 1 == 0) && (!isFractionable || !isTypeScale)) {
							XPos.messageWarning("message.product.must.be.fractionable");
							return;
						} else if(!((doubleValue > 1) && !isFractionable || (doubleValue > 0.1) && (isFractionable))) {
							// Quantity is below the minimum allowed for this kind of product
							if(isFractionable && isTypeScale) {
								// Reached for a non-fractionable quantity of 1 or less, or a
								// fractionable one of 0.1 or less; the message depends on both
								// flags.
								XPos.messageWarning("message.minimum.allowed.sales.qty.units");	
							} else {
								XPos.messageWarning("message.minimum.allowed.sales.qty.units.non.fractionable");
							}
							return;
						} else {
							// Quantities must grow along with the application order
							for(int i = 0; i < this.getRowCount(); i++) {
								// Rows with a lower order need a strictly smaller quantity and
								// rows with a higher order a strictly larger one. The edited row
								// has an equal order, so it is skipped, as are rows with no
								// quantity. With orders 1 and 3 holding 5 and 20, an entry of 10
								// at order 2 passes, 5 fails as lower and 20 fails as higher.
								if(rows.get(i).getApplicationOrder() < rows.get(row).getApplicationOrder() && rows.get(i).getQuantity() != null) {
									if(rows.get(i).getQuantity() >= doubleValue) {
										XPos.messageWarning(AppLocal.getIntString("message.cannot.assign.price.list.order", AppLocal.getIntString("message.lower")));
										return;
									}
								} else if(rows.get(i).getApplicationOrder() > rows.get(row).getApplicationOrder() && rows.get(i).getQuantity() != null) {
									if(rows.get(i).getQuantity() <= doubleValue) {
										XPos.messageWarning(AppLocal.getIntString("message.cannot.assign.price.list.order", AppLocal.getIntString("message.higher")));
										return;
									}
								}
							}
						}
					}
				}
				
				// A null value clears the quantity. Without both flags the int cast only drops
				// ".0", since decimals were rejected above, so "7.0" is stored as 7.
				quantity = (value != null && DataUtils.isNumeric(value)) ? ((isFractionable && isTypeScale) ? String.valueOf(Double.parseDouble(value.toString())) : String.valueOf((int) Double.parseDouble(value.toString()))) : null;
				info.setQuantity(quantity != null ? Double.parseDouble(quantity) : null);
				// Notifies the listeners, including the dirty manager registered in setDirty.
				super.fireTableCellUpdated(row, col);
			}
        }
	}

}
