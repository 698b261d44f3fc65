/*
 * Holds one product's prices on one price list and keeps buy price, sell price, margin and
 * tax-inclusive prices consistent, so each setter recomputes the values that depend on it. Taxes
 * from a TaxInfo list are summed into a percentage fraction and a fixed amount, which are applied
 * as price * (1 + taxpercent) + taxfixed. An optional ProductsBuyPrices entry links a gross cost
 * to the buy price in both directions. readValues fills the row from a query result and keeps the
 * loaded sell price as the baseline that isModify compares against.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.pos.inventory.ProductsBuyPrices;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.util.RoundUtils;

import java.util.List;

public class ProductPricesRow implements SerializableRead {

    private List<TaxInfo> taxes;
    public String listid = null;
    public String listname = null;
    public String productid = null;
    /**
     * Stored as a ratio by setPricesell and setSalesprice (sell / buy - 1, so 0.25 means 25%),
     * while setMargin receives a percentage.
     */
    public Double margin;
    public Double pricebuy;
    public Double pricebuyTax;
    public Double pricesell = null;
    public Double salesprice = null;
    public Double taxpercent;
    public Double taxfixed;
    public Boolean update;
    private Double pricesellBackup;
    public Double priceBuyproducts = null;
    protected Double grossBuy;

    protected ProductsBuyPrices productsBuyPrices;

    /**
     * Rebuilds both tax totals from scratch so that calling this again does not accumulate old
     * rates; with rates 0.21 (percent) and 0.10 (percent), taxpercent becomes 0.31.
     */
    public void setTaxList(List<TaxInfo> taxes) {
        this.taxpercent = 0.0;
        this.taxfixed = 0.0;
        this.taxes = taxes;
        for (TaxInfo t : this.taxes) {
            if (t.isIspercent()) {
                setTaxpercent(getTaxpercent() + t.getRate());
            } else {
                setTaxfixed(getTaxfixed() + t.getRate());
            }
        }
        updateSalesprice();
    }

    public void setAdditionalList(List<ProductsBuyPrices> buyPrices) {
        // Only the first entry is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        ProductsBuyPrices buyPrice = buyPrices.get(0);
        this.productsBuyPrices = buyPrice;
    }

    /**
     * Converts a gross cost into the buy price once a buy-price entry is set; for example, gross
     * 100 with index 1.2 and additional 5 gives a buy price of 125.
     */
    public void setGrossPrice(Double gross) {
        if (gross != null) {
            this.grossBuy = DataUtils.parseDouble(gross, 0.0);
            if (productsBuyPrices != null) {
                updateFromPricebuy(grossBuy * productsBuyPrices.getIndexToCost() + productsBuyPrices.getAdditionalPrice());
            }
        }
    }

    public double getGrossPrice() {
        return this.grossBuy;
    }

    public String getListid() {
        return listid;
    }

    public void setListid(String listid) {
        this.listid = listid;
    }

    public String getListname() {
        return listname;
    }

    public void setListname(String listname) {
        this.listname = listname;
    }

    public Double getMargin() {
        return DataUtils.parseDouble(margin, 0.0);
    }

    /**
     * For example, buy 100 and 25 give a sell price of 125, and setPricesell then overwrites
     * margin with the ratio 0.25. A zero buy price leaves everything unchanged.
     */
    public void setMargin(Double marginRta) {
        if (this.getPricebuy() != 0.0) {
            this.margin = marginRta;
            this.setPricesell(getPricebuy() * (1 + (getMargin() / 100)));
        }
    }

    public Double getPricebuy() {
        return getPriceBuyProducts();
    }

    /**
     * A non-zero buy price reprices the sell, sales and tax-inclusive buy prices from the stored
     * margin ratio, but only when a sell price already exists. For example, buy 100, margin 0.25
     * and tax 0.21 give sell 125, salesprice 151.25 and pricebuyTax 121.
     */
    private void updateFromPricebuy(Double text) {
        this.pricebuy = text;
        if (this.pricebuy == null || RoundUtils.round(this.pricebuy, 2) == 0.0) {
            this.setMargin(this.pricebuy);
        } else {
            if (this.pricesell != null) {
                this.pricesell = getPricebuy() * (1 + getMargin());
                this.salesprice = (getPricesell() * (1 + getTaxpercent()) + getTaxfixed());
                this.pricebuyTax = (getPricebuy() * (1 + getTaxpercent()) + getTaxfixed());
            }
        }
    }

    public void setPricebuy(Double newPriceBuy) {
        this.updateFromPricebuy(newPriceBuy);
        // Derives the gross back from the new buy price by removing the additional amount and
        // applying getIndexToGross.
        if (productsBuyPrices != null) {
            grossBuy = (newPriceBuy - productsBuyPrices.getAdditionalPrice()) * productsBuyPrices.getIndexToGross();
        }
    }

    public Double getPricebuyTax() {
        return DataUtils.parseDouble(pricebuyTax, 0.0);
    }

    public void setPricebuyTax(Double pricebuyTax) {
        Double aux = DataUtils.parseDouble(pricebuyTax, 0.0);
        // Strips the fixed tax, then divides out the percentage; for example, 121 with a 0.21 rate
        // and no fixed tax gives a buy price of 100.
        aux = (aux - getTaxfixed()) / (1 + getTaxpercent());
        this.setPricebuy(aux);
    }

    public Double getPricesell() {
        return pricesell;
    }

    public void setPricesell(Double pricesell) {
        if (pricesell != null) {
            // A negative price clears sell price, margin and sales price. A null price is ignored.
            if (pricesell < 0.0) {
                this.pricesell = 0.0;
                this.margin = 0.0;
                this.setSalesprice(0.0);
            } else {
                this.pricesell = pricesell;
                this.margin = (this.getPricebuy() == 0.0) ? 0.0 : (((this.getPricesell()) / this.getPricebuy()) - 1.0);
                // setSalesprice recomputes pricesell from this tax-inclusive value and margin
                // again, so the stored sell price is the round-tripped one.
                this.setSalesprice(this.getPricesell() * (1 + getTaxpercent()) + getTaxfixed());
            }
        }
    }

    public void setPriceBuyDefault(Double priceBuyDefault) {
        this.priceBuyproducts = priceBuyDefault;
    }

    /**
     * Runs only while the buy price rounds to zero at two decimals; otherwise updateFromPricebuy
     * keeps salesprice in step.
     */
    private void updateSalesprice() {
        if (this.getPricesell() != null && RoundUtils.round(pricebuy, 2) == 0.0) {
            this.salesprice = (getPricesell() * (1 + getTaxpercent()) + getTaxfixed());
        }
    }

    public Double getPriceBuyDefault() {
        return priceBuyproducts;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public Double getSalesprice() {
        // A null sales price is returned as null rather than defaulted, so callers can tell that
        // it was never set.
        return salesprice == null ? salesprice : DataUtils.parseDouble(salesprice, 0.0);
    }

    public void setSalesprice(Double salesprice) {
        this.salesprice = salesprice;
        // Works backwards to the net sell price, treating null as 0; for example, 151.25 with a
        // 0.21 rate gives 125, and against buy 100 the margin becomes 0.25. A zero buy price sets
        // margin to 1.
        this.pricesell = (((salesprice == null) ? 0.0 : this.getSalesprice()) - getTaxfixed()) / (1 + getTaxpercent());
        if (salesprice != null && salesprice > 0.0) {
            this.margin = (this.getPricebuy() == 0.0) ? 1 : (((this.getPricesell()) / this.getPricebuy()) - 1.0);
        }
    }

    public Double getTaxfixed() {
        return DataUtils.parseDouble(taxfixed, 0.0);
    }

    public void setTaxfixed(Double taxfixed) {
        this.taxfixed = taxfixed;
    }

    public Double getTaxpercent() {
        return DataUtils.parseDouble(taxpercent, 0.0);
    }

    public void setTaxpercent(Double taxpercent) {
        this.taxpercent = taxpercent;
    }

    public Boolean getUpdate() {
        return update;
    }

    public void setUpdate(Boolean update) {
        this.update = update;
    }

    // Keeps the loaded sell price so isModify() can detect later changes
    private void setPricesellWithBackup(Double pricesell) {
        if (pricesell != null) {
            this.pricesellBackup = pricesell;
        }
        this.setPricesell(pricesell);
    }

    /**
     * Without a baseline, any sell price counts as a change.
     */
    public boolean isModify() {
        if (pricesellBackup != null) {
            return (this.pricesell.compareTo(pricesellBackup) != 0);
        } else {
            return (this.pricesell != null);
        }
    }

    /**
     * A zero baseline makes isModify report every non-zero sell price as modified.
     */
    public void setPriceSellBkp() {
        this.pricesellBackup = 0.0;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        this.setListid(dr.getString(1));
        this.setListname(dr.getString(2));
        this.setProductid(dr.getString(3));
        // The buy price is loaded before the sell price, so the margin that setPricesell derives
        // uses the loaded buy price.
        this.setPricebuy(dr.getDouble(4));
        this.setPricesellWithBackup(dr.getDouble(5));
        this.setUpdate(true);
    }

    /**
     * The default from setPriceBuyDefault is used only while no buy price has been set.
     */
    public Double getPriceBuyProducts() {
        if (pricebuy == null && priceBuyproducts != null) {
            return priceBuyproducts;
        } else {
            return DataUtils.parseDouble(pricebuy, 0.0);
        }
    }

}
