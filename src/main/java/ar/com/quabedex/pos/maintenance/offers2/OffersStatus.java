/*
 * Holds the offer state for one ticket: the line quantities in OfferItems, the ticket total before
 * discounts and, per applied offer id, the discounted item copies. applyOffer consumes quantities
 * and records a negative priceTax for each offer row. getFinalTotal adds those values to the
 * starting total.
 */
package ar.com.quabedex.pos.maintenance.offers2;

import static com.google.common.base.Preconditions.checkNotNull;

import ar.com.quabedex.pos.maintenance.offers.OfferCompositionRow;
import ar.com.quabedex.pos.maintenance.offers.PonderatedOffer;
import ar.com.quabedex.taxes.TaxesTypes;

import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents the status of the offers for the ticket.
 */
class OffersStatus {

    private final OfferItems offerItems;
    private final Map<String, Map<String, OfferItem>> offersApplied;
    private final double total;

    OffersStatus(TicketInfo ticketInfo) {
        checkNotNull(ticketInfo);
        offerItems = new OfferItems(ticketInfo);
        offersApplied = new LinkedHashMap<>();
        double sum = 0;
        // The total is the sum of priceTax times multiply over all lines and is fixed at
        // construction.
        for (TicketLineInfo line : ticketInfo.getLines()) {
            sum += (line.getPriceTax() * line.getMultiply());
        }
        total = sum;
    }

    double getTotal() {
        return total;
    }

    public double getFinalTotal() {
        double v = getTotal();
        for (Map<String, OfferItem> ol : getOffersApplied().values()) {
            for (OfferItem item : ol.values()) {
                v += item.getPriceTax();
            }

        }
        // Rounds to two decimals: 199.996 becomes 200.0.
        return Math.round(v * 100) / 100d;
    }

    /**
     * Returns {@code true} if the offer has been applied, {@code false}
     * otherwise.
     */
    boolean applyOffer(PonderatedOffer offer) {
        checkNotNull(offer);
        if (offerItems.applyOffer(offer)) {
            Map<String, OfferItem> itemsToApply = new HashMap<>();
            for (OfferCompositionRow offerLine : offer.getItems()) {
                // Each row works on a copy of the group's item, so the discount never touches the
                // shared quantities; the stored priceTax is the negated discount.
                OfferItem item = offerItems.getItem(offerLine.getItemId()).copy();
                item.setPriceTax(-computeDiscount(offerLine, item, offerLine.getMultiply()));
                itemsToApply.put(offerLine.getItemId(), item);
            }
            // Keyed by offer id, so a repeated application replaces the earlier entry instead of
            // adding another.
            offersApplied.put(offer.getId(), itemsToApply);
            return true;
        } else {
            return false;
        }
    }

    public Map<String, Map<String, OfferItem>> getOffersApplied() {
        return offersApplied;
    }

    /**
     * Calcula el descuento.
     */
    private double computeDiscount(OfferCompositionRow offerLine,
            OfferItem item,
            double multiply) {
        double percent = 0d;
        double value = item.getPriceTax();

        //Solo se conservan los impuestos IVA
        List<TaxInfo> l = new LinkedList<>();
        // The copy's tax list is cut down to IVA entries, and those entries later decide how
        // discounts are joined by tax.
        for (TaxInfo txi : item.getTaxes()) {
            if (txi.getType().equals(TaxesTypes.IVA.name())) {
                l.add(txi);
            }
        }
        item.setTaxes(l);
        
        // A nonzero fixed value is subtracted from the unit priceTax with no quantity, so 100
        // minus 30 gives 70. Otherwise the percent branch scales by quantity: priceTax 100,
        // multiply 2 and percent 0.2 give 2 × 100 × 0.8 = 160.
        if (offerLine.getValue() != 0) {
            value = value - offerLine.getValue();
        } else {
            percent = 1 - (offerLine.getPercent());
            value = multiply * value * percent;
        }
        return value;
    }

}
