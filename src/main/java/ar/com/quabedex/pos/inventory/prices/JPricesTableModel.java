/*
 * Table model for the price editor, built on DbTableModel. Values are read from the row buffer
 * through the column order mapping and formatted per column definition. Edits are parsed and
 * stored, then replayed through a PriceRow, which writes its result back into the same data row. A
 * cell is editable only when its row's lock flag is not true and its column definition allows
 * edits. getRowsToDelete hands out a list that this class only creates.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;

import com.telvozo.data.model.Column;
import com.telvozo.pos.forms.BeanFactoryException;

import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JPricesTableModel extends DbTableModel {

	private final List<PriceRow> rowsToDelete = new LinkedList<PriceRow>();

	public JPricesTableModel() {
		super();
	}

	
	public JPricesTableModel(Connection connection, String sql,
			ColumnDefinition[] columnDefinitions,
			Column[] columnMetaDatas,
			String insertAndDeleteTable) {
		super(connection, sql, columnDefinitions, columnMetaDatas, insertAndDeleteTable);
	}

	public List<PriceRow> getRowsToDelete() {
		return rowsToDelete;
	}

	/**
	 * Reads the buffer at the metadata position of the displayed column, then applies that
	 * column's formats when it has any; a null value is returned as null without formatting.
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		//Indice real en los datos originales (puede no coincidir si el usuario cambia el orden de las columnas.
		Object value = getBufferValueAt(rowIndex,getDefinitionToMetadataPos()[columnIndex]);
		if (value!= null) {
			if (this.getColumnDefinitions()[columnIndex].getFormats()!=null){
				return this.getColumnDefinitions()[columnIndex].getFormats().formatValue(value);
			} else {
				return value;
			}
		} else {
			return null;
		}
	}


	/**
	 * Null or non-numeric input becomes 0.0, except in the sales price column, where the buffer
	 * gets null while PriceRow still receives 0. For example, typing "abc" as sales price leaves
	 * the cell empty but sets the row's sales price to 0, while "abc" as buy price stores 0.0.
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		try {
			// Si el precio ingresado no es numerico, se asigna cero.
			Double value = ((aValue == null) ? 0.0  : (DataUtils.isNumeric(aValue.toString())) ? Double.parseDouble(aValue.toString()) : 0.0);
			PriceRow row = null;
			ColumnDefinition cd = this.getColumnDefinitions()[columnIndex];
			
			if (PriceColumns.SALES_PRICE.getName().equalsIgnoreCase(cd.getName())) {
				value = (aValue == null) ? null : (DataUtils.isNumeric(aValue.toString())) ? value : null;
			}	

			super.setValueAt(value, rowIndex, columnIndex);

			// The PriceRow is built from the data row after super.setValueAt has stored the value.
			// Taxes, and for the three buy price columns the additional buy prices, are loaded
			// before the matching setter runs. UpdateInternal then writes the row back into the
			// same data row.
			row = new PriceRow(this.getData().get(rowIndex));

			row.setTaxList(XPos.getDataLogicSales().getProdutcTaxes(row.getProductid()));

			if (PriceColumns.PRICE_BUY.getName().equalsIgnoreCase(cd.getName())) {
				row.setAdditionalList(XPos.getDataLogicSales().getProductsBuyPrices(row.getProductid()));
				row.setPricebuy(value);
			} else if (PriceColumns.PRICE_BUYTAX.getName().equalsIgnoreCase(cd.getName())) {
				row.setAdditionalList(XPos.getDataLogicSales().getProductsBuyPrices(row.getProductid()));
				row.setPricebuyTax(value);
			} else if (PriceColumns.MARGIN.getName().equalsIgnoreCase(cd.getName())) {
				row.setMargin(value);
			} else if (PriceColumns.PRICE_SELL.getName().equalsIgnoreCase(cd.getName())) {
				row.setPricesell(value);
			} else if (PriceColumns.SALES_PRICE.getName().equalsIgnoreCase(cd.getName())) {
				if (value==null) {
					double zeroPrice = 0;
					row.setSalesprice(zeroPrice);
				} else { 
					row.setSalesprice(value);
				}
			} else if (PriceColumns.GROSS_PRICE.getName().equalsIgnoreCase(cd.getName())) {
				row.setAdditionalList(XPos.getDataLogicSales().getProductsBuyPrices(row.getProductid()));
				row.setGrossPrice(value);
			}

			row.UpdateInternal(this.getData().get(rowIndex));


		} catch (Exception ex) {
			// Any failure is logged under DbTableModel's logger and rethrown unchecked, so the
			// caller receives it as a BeanFactoryException.
			Logger.getLogger(DbTableModel.class.getName()).log(Level.SEVERE, null, ex);
			throw new BeanFactoryException(ex);
		}
	}

	/**
	 * The lock flag is looked up by LOCK's caption and parsed with Boolean.parseBoolean, so only a
	 * case-insensitive "true" locks the row. For example, lock "false" on an editable column
	 * returns true.
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Object obj = this.getRow(rowIndex).getData(PriceColumns.LOCK.getCaption());
		ColumnDefinition cd = this.getColumnDefinitions()[columnIndex];
		return !((Boolean.parseBoolean(obj.toString())) || !cd.isEditable()); 
	}
}
