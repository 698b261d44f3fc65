/*
 * Table model for editing price offers, which intercepts cell edits before DbTableModel stores
 * them. An edit to the gross sell price also recomputes the net price from the tax rate, and begin
 * and end dates are checked against a fixed lower bound and against each other. A rejected edit
 * shows a warning and leaves the cell as it was. After every edit, accepted or not, the row's last
 * modification column is set to the current time.
 */
package ar.com.quabedex.pos.maintenance.offersprice;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.table.ColumnDefinition;
import ar.com.quabedex.table.DbTableModel;
import ar.com.quabedex.table.RowData;

import com.telvozo.basic.BasicException;
import com.telvozo.data.model.Column;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.sales.TaxesLogic;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProductPriceOfferModel extends DbTableModel {

	public ProductPriceOfferModel(Connection connection, String sql,
			ColumnDefinition[] columnDefinitions, Column[] columnMetadatas,
			String insertAndDeleteTable) {
		super(connection, sql, columnDefinitions, columnMetadatas, insertAndDeleteTable);
	}
	
	/**
	 * Update table cells
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        // The column is matched by name against the enum columns; any column that matches none of
        // them falls to the plain store in the last branch.
        ColumnDefinition cd = this.getColumnDefinitions()[columnIndex];

		if (ProductPriceOfferColumn.PRICESELL.getName().equals(cd.getName())) {

			// The net price is written into the row before the gross value is stored; if computing
			// it throws, the gross value is never stored.
			Double value = DataUtils.parseDouble(aValue);
        	this.computeNetSellPrice(rowIndex, value);
        	super.setValueAt(aValue, rowIndex, columnIndex);

        } else if (ProductPriceOfferColumn.DATEBEGINGS.getName().equals(cd.getName())) {

        	if(this.validateDateBegin(aValue, rowIndex)){
        		super.setValueAt(aValue, rowIndex, columnIndex);
        	};

        } else if (ProductPriceOfferColumn.DATEENDS.getName().equals(cd.getName())) {

        	if(this.validateDateEnd(rowIndex, aValue)){
        		super.setValueAt(aValue, rowIndex, columnIndex);
        	};
        	
        } else if (ProductPriceOfferColumn.ACTIVE.getName().equals(cd.getName())) {

        	if(this.validateActive(aValue, rowIndex)){
        		super.setValueAt(aValue, rowIndex, columnIndex);
        	};
            
        } else {
            super.setValueAt(aValue, rowIndex, columnIndex);
        }
        // This runs for rejected edits as well, so a failed date check still overwrites
        // LASTMODIFICATION with the current time.
        this.createRow(rowIndex);
    }
	
	/**
	 * Metodo que agrega la ultima modificacion del offer
	 */
	private void createRow(int rowIndex){
		RowData rd = this.getRow(rowIndex);
		rd.setData(ProductPriceOfferColumn.LASTMODIFICATION.getName(), new Date());
	};
	
	/**
	 * Valida el campo activo del offer de precio de ventas (siempre lo acepta)
	 */
	private boolean validateActive(Object value, int rowIndex){
		return true;
	};
	
	/**
	 * Valida la fecha del campo DateBegins de la tabla products_prices_offers
	 */
	private boolean validateDateBegin(Object value, int rowIndex){
		// Rejects the edit, with a warning, in four cases: an empty or null value, a value that
		// does not parse as a date, a date on or before the lower bound from executeQuery, or a
		// stored end date earlier than the new begin. A begin equal to the stored end passes,
		// because only a strictly earlier end fails.
		boolean send = true;
		
		if(value != null && !value.toString().isEmpty()){
			Date compareDateBegins = null;
			try {
				compareDateBegins = (Date) Formats.DATE.parseValue(value.toString());
			} catch (BasicException ex) {
				XPos.messageWarning(AppLocal.getIntString("message.errordateformat"), ex);
				return false;
			}
			
			// Using <= 0 means a begin equal to the lower bound is rejected too, not only earlier
			// ones.
			if(compareDateBegins != null && compareDateBegins.compareTo(executeQuery()) <= 0) {
				XPos.messageWarning(AppLocal.getIntString("productpriceoffer.message.verifydatebegin"));
				return false;
			}
			
			RowData rd = this.getRow(rowIndex);
			// The cast expects the row to hold the end date as a Date; when no end is stored yet,
			// this check is skipped.
			Date compareDateEnds = (Date) rd.getData(ProductPriceOfferColumn.DATEENDS.getName());
			if(compareDateEnds != null && compareDateEnds.compareTo(compareDateBegins) < 0){
				XPos.messageWarning(AppLocal.getIntString("productpriceoffer.message.verifydatebegin"));
				return false;
			}
			
		}else{
			XPos.messageWarning(AppLocal.getIntString("productpriceoffer.message.incompletedate"));
			return false;
		}
		
		return send;
	};
	
	/**
	 * Returns the fixed date 1/2/2000, the lower bound for an offer's begin date
	 */
	private Date executeQuery(){
		
		// Calendar months are zero-based, so FEBRUARY reads back as 1 and the +1 turns it into 2
		// before the day/month/year text is reparsed with the same Formats.DATE used for cell
		// values. If that parse fails, the exception is swallowed and null is returned.
		Calendar fecha = new GregorianCalendar(2000,Calendar.FEBRUARY,01);
		
		int year = fecha.get(Calendar.YEAR);
		int month = fecha.get(Calendar.MONTH);
		int day_of_month = fecha.get(Calendar.DAY_OF_MONTH);
		
		Date compare = null;
		try {
			compare = (Date) Formats.DATE.parseValue(day_of_month + "/" + (month+1) + "/" + year );
		} catch (BasicException e) {
		}
			
		return compare;
	};
	
	/**
	 * Valida la fecha del campo DateEnds de la tabla products_prices_offers
	 */
	private boolean validateDateEnd(int rowIndex, Object value){
		// A parse failure sets send to false without returning, but the date then stays null, so
		// the comparison is skipped and false is still returned. An end equal to the begin is
		// accepted, there is no lower bound on the end, and when no begin is stored any date that
		// parses passes.
		boolean send = true;
		
		if(value != null && !value.toString().isEmpty()){
			
			Date compareDateEnds = null;
			try {
				compareDateEnds = (Date) Formats.DATE.parseValue(value.toString());
			} catch (BasicException ex) {
				XPos.messageWarning(AppLocal.getIntString("message.errordateformat"), ex);
				send = false;
			}
				
			RowData rd = this.getRow(rowIndex);
			Date compareDateBegins = (Date) rd.getData(ProductPriceOfferColumn.DATEBEGINGS.getName());
			
			if(compareDateEnds != null && compareDateBegins != null && compareDateEnds.compareTo(compareDateBegins) < 0){
				XPos.messageWarning(AppLocal.getIntString("productpriceoffer.message.dateendlessthandatebegin"));
				return false;
			}
				
		}else{
			XPos.messageWarning(AppLocal.getIntString("productpriceoffer.message.incompletedate"));
			return false;
		}
		return send;
	};

	/**
	 * Computes the sell price without taxes and stores it in the row
	 */
	private double computeNetSellPrice(int rowIndex, Double value) {
		// Builds a TaxesLogic from the full tax list on every call, looks up the rate for the
		// row's product at the given gross price and divides: a gross of 121 with a rate of 0.21
		// gives 121 / 1.21 = 100. The result is stored in PRICESELLNET; setValueAt ignores the
		// return value.
		RowData rd = this.getRow(rowIndex);

		TaxesLogic taxeslogic = null;
		double priceSell = 0;
		
		try {
			// A failure to load the tax list becomes an unchecked BeanFactoryException, which
			// aborts the whole edit.
			taxeslogic = new TaxesLogic(XPos.getDataLogicSales().getTaxList().list());
		} catch (BasicException ex) {
			throw new BeanFactoryException(ex); // Signal the error
		}
		
		if( taxeslogic != null ){ 
			// The row must already hold a product id, because it is read with toString.
			String productId = rd.getData(ProductPriceOfferColumn.PRODUCT_ID.getName()).toString();
			
			Double tax = taxeslogic.getTaxRate(productId, value.doubleValue(), true);
			priceSell = new Double(value.doubleValue() / (1.0 + tax));
			rd.setData(ProductPriceOfferColumn.PRICESELLNET.getName(), priceSell);
		}
		
		return priceSell;
	}
}
