/*
 * Tracks the total quantity of one group of ticket lines, how much of it offers have used, and
 * price data taken from the first line of the group. OfferItems calls addMultiplier once per line
 * and then the apply methods to consume quantity. OffersStatus copies items and overwrites
 * priceTax with a discount.
 */
package ar.com.quabedex.pos.maintenance.offers2;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.List;

class OfferItem {
    
    /**
     * Used to deep-copy whole maps of items, so trial offer runs leave the originals untouched.
     */
    static final Function<OfferItem, OfferItem> copyFunction = new Function<OfferItem, OfferItem>() {
        @Override
        public OfferItem apply(OfferItem itemAvailability) {
            return itemAvailability.copy();
        }
    };

    /**
     * available and pending start at zero and grow through addMultiplier; exclusive offers reduce
     * both, accumulable offers reduce only pending.
     */
    private double available;
    private double pending;
    
    //el múltiplo es el original
    private double multiplied;
    
    //el precio y valor sin impuestos
    //este precio si puede resetearse, porque puede ser modificado para reflejar los descuentos
    private final double price;
    private final double value;
    private double priceTax;    
    
    private final String productName;
    private List<TaxInfo> taxes;

    OfferItem(TicketLineInfo tli) {
        this.price = tli.getPrice();
        this.value = tli.getValue();
        this.priceTax = tli.getPriceTax();
        this.productName = tli.getProductName();
        this.taxes = tli.getTaxes();
    }

    /**
     * Copies every field, but the copy shares the prototype's taxes list object; setTaxes swaps
     * the reference rather than editing the list.
     */
    private OfferItem(OfferItem prototype) {
        available = prototype.available;
        pending = prototype.pending;
        this.multiplied = prototype.multiplied;
        this.price = prototype.price;
        this.value = prototype.value;
        this.priceTax = prototype.priceTax;
        this.productName = prototype.productName;
        this.taxes = prototype.taxes;
    }

    public double getPrice() {
        return price;
    }

    public double getValue() {
        return value;
    }

    public double getPriceTax() {
        return priceTax;
    }
    
    public void setPriceTax(double priceTax) {
        this.priceTax = priceTax;
    }

    public double getMultiplied() {
        return multiplied;
    }

    public String getProductName() {
        return productName;
    }

    public List<TaxInfo> getTaxes() {
        return taxes;
    }

    void addMultiplier(double mulitply) {
        this.multiplied += mulitply;
        this.available += mulitply;
        this.pending += mulitply;
    }

    /**
     * Only available is checked and only pending is reduced, so pending can drop below zero: with
     * available 1, pending 0 and multiply 1, this returns true and leaves pending at -1.
     */
    boolean applyAccumulable(double multiply) {
        if (available >= multiply) {
            pending -= multiply;
            return true;
        }
        return false;
    }

    /**
     * Both counters must cover the request: with multiplied 3 and multiply 2 it succeeds once,
     * leaving 1 and 1, and then fails.
     */
    boolean applyExclusive(double multiply) {
        if (available >= multiply && pending >= multiply) {
            available -= multiply;
            pending -= multiply;
            return true;
        }
        return false;
    }

    public OfferItem copy() {
        return new OfferItem(this);
    }

    void setTaxes(List<TaxInfo> taxes) {
        this.taxes = Preconditions.checkNotNull(taxes);
    }
}
