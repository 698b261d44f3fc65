/*
 * Moves the price fields of one table row into a ProductPricesRow and back again. The constructor
 * reads id, sell price, margin, sales price and gross price, and reads buy price and buy price
 * with tax only when those columns exist. UpdateInternal writes the current values into a target
 * row under the same column names, and it too writes the two buy columns only when the target has
 * them.
 */
package ar.com.quabedex.pos.inventory.prices;

import ar.com.quabedex.table.RowData;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.inventory.ProductPricesRow;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PriceRow extends ProductPricesRow {

    public PriceRow(RowData row) {
        // Each value is cast directly, so a column holding a non-null value of another type throws
        // ClassCastException here.
        this.productid = (String) row.getData(PriceColumns.ID.getName());
        this.pricesell = (Double) row.getData(PriceColumns.PRICE_SELL.getName());
        this.margin = (Double) row.getData(PriceColumns.MARGIN.getName());
        this.salesprice = (Double) row.getData(PriceColumns.SALES_PRICE.getName());
        if (row.rowExists(PriceColumns.PRICE_BUYTAX.getName())) {
            this.pricebuyTax = (Double) row.getData(PriceColumns.PRICE_BUYTAX.getName());
        }
        if (row.rowExists(PriceColumns.PRICE_BUY.getName())) {
            this.pricebuy = (Double) row.getData(PriceColumns.PRICE_BUY.getName());
        }
        this.grossBuy = (Double) row.getData(PriceColumns.GROSS_PRICE.getName());
    }
    
    /**
     * Any failure while writing is logged and rethrown as BeanFactoryException, so callers see one
     * unchecked exception type.
     */
    public void UpdateInternal(RowData target) {
        try {
            if(target.rowExists(PriceColumns.PRICE_BUY.getName())){
                target.setData(PriceColumns.PRICE_BUY.getName(), this.getPricebuy());
            }
            if(target.rowExists(PriceColumns.PRICE_BUYTAX.getName())){
                target.setData(PriceColumns.PRICE_BUYTAX.getName(), this.getPricebuyTax());
            }
            target.setData(PriceColumns.PRICE_SELL.getName(), this.getPricesell());
            target.setData(PriceColumns.SALES_PRICE.getName(), this.getSalesprice());
            target.setData(PriceColumns.MARGIN.getName(), this.getMargin());
            target.setData(PriceColumns.GROSS_PRICE.getName(), this.getGrossPrice());
        } catch (Exception ex) {
            Logger.getLogger(PriceRow.class.getName()).log(Level.SEVERE, null, ex);
            throw new BeanFactoryException(ex);
        }
    }

}
