/*
 * Computes offers for a ticket on every call, without checking for offers already applied, and
 * keeps the loaded offer list until reset. For each offer it first applies the discount tied to
 * earlier payments made with the offer's method. It then applies the offer for the current method:
 * non-payment offers without an amount, and payment offers against the amount still owed by that
 * method. consumeLines writes each result back into productLines according to offer type and
 * accumulability before storing the offer, and reset clears all state whatever the force flag
 * says.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.payment.PaymentMethodExt;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class OffersParserStandard extends OffersParserBase {

    /**
     * Rebuilt for each payment offer as the sum of priceTax over ticketLines, and zeroed again
     * once that offer has been applied.
     */
    private Double ticketTaxTotal = 0.0;
    /**
     * Sum of the listed payments made with a method other than the current one.
     */
    private Double otherPaymentsTotal = 0.0;
    private Double reservedTotal = 0.0;
    private Double reservedAmount = 0.0;

    @Override
    public Double parseOffers(PaymentMethodExt paymentMethod, Integer paymentsWithOffers, Integer paymentsCount, Double amount, String personType, String priceListId, LinkedList<PaymentInfo> Payments) {
        try {
            if ((groupedLines == null) | (!isParserEnabled())) {
                return getParsedTotal();
            }
            this.offersCache = new LinkedHashMap<>();
            List<OfferCompositionRow> allOfferItems = dataLogicSales.getOfferDetail(null);

            productLines = buildTicketLines(groupedLines);
            // Loaded with no payment method and kept until reset, so the list reflects the
            // customer type, total and price list of the first call.
            if (ponderatedOffers.isEmpty()) {
                ponderatedOffers = dataLogicSales.getOffersSimple(null, personType, getTotalReceipt(), null, priceListId).list();
                ponderatedOffers = expandOffers(ponderatedOffers, allOfferItems);
            }

            Double amountPro = 0.0;
            for (PonderatedOffer offer : ponderatedOffers) {
                ticketLines = copyApplicableLines(productLines, true);
                if (offer.getType() == OffersTypeEnum.PAYMENTS) {
                    excludedCategories = dataLogicSales.getOfferExcludedCategories(offer.getId());
                }
                selectedLines = new HashMap<>();
                // apply offers tied to earlier payments made with another method
                if (Payments != null) {
                    for (PaymentInfo pi : Payments) {
                        // A payment counts only if it was made with a method other than the
                        // current one, and only when the current method is not the offer's own.
                        // For example, when paying cash after a card payment of 500, an offer
                        // bound to the card gets applyOfferByPayment with 500.
                        if (!(paymentMethod.getId().equals(offer.getPaymentId()) || paymentMethod.getId().equals(pi.getPaymentMethod().getId()))) {
                            if (pi.getPaymentMethod().getId().equals(offer.getPaymentId())) {
                                while (applyOfferByPayment(offer, pi.getTotal())) ;
                            }

                        }

                    }
                }
                if (offer.getPaymentId() == null || paymentMethod.getId().equals(offer.getPaymentId())) {
                    if (offer.getType() != OffersTypeEnum.PAYMENTS) {
                        while (applyOffer(offer, null)) ;
                    } else {
                        otherPaymentsTotal = 0.0;
                        ticketTaxTotal = 0.0;
                        // Payment offers for the current method treat a null Payments list as empty.
                        for (PaymentInfo pi : (Payments != null ? Payments : new LinkedList<PaymentInfo>())) {
                            if (!paymentMethod.getId().equals(pi.getPaymentMethod().getId())) {
                                otherPaymentsTotal += pi.getTotal();
                            }

                        }
                        // For example, a parsed total of 1200 with 300 already paid by another
                        // method gives an amountPro of 900.
                        for (TicketLineInfo tli : ticketLines.values()) {
                           ticketTaxTotal += tli.getPriceTax();
                        }
                        // amount left to pay with the current method
                        amountPro = getParsedTotal() - otherPaymentsTotal;

                        while (applyOffer(offer, amountPro)){};
                        ticketTaxTotal = 0.0;

                    }
                }

            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return getParsedTotal();
    }

    /**
     * Applies one round of an offer against one earlier payment and returns the result of the last
     * consumeLines call, or false when no line qualified. Each line it uses is marked with the
     * offer and has its multiply set to 0, so a later round cannot pick that line again.
     */
    boolean applyOfferByPayment(PonderatedOffer offer, Double amount) {
        boolean result = false;
        try {
            boolean excludeRow;
            for (OfferCompositionRow ol : offer.getItems()) {
                // Each composition row starts a new selection, so a result is computed per row and
                // only the result of the last non-empty row is returned.
                this.selectedLines = new HashMap<>();
                for (TicketLineInfo tli : this.ticketLines.values()) {
                    TicketLineInfo wi = tli.copyTicketLine();
                    excludeRow = false;
                    if (this.excludedCategories != null) {
                        for (OffersExcludedCategoryInfo catExcluded : this.excludedCategories) {
                            if (catExcluded.getCategory_Id().equals(tli.getProductCategoryID())) {
                                excludeRow = true;
                                break;

                            }

                        }
                    }
                    // A line qualifies only when it is outside the excluded categories, still has
                    // quantity and a positive price, and does not yet carry this offer's marker
                    // property.
                    if (!excludeRow && tli.getMultiply() > 0.0 && (tli.getPriceTax() > 0.0 && !offer.getId().equals(tli.getProperty("offer" + offer.getId())))) {
                        System.out.println("offer.getName():" + offer.getName());
                        ol.setMultiply(tli.getMultiply());
                        tli.setProperty("offer" + offer.getId(), offer.getId());
                        tli.setMultiply(0);
                        if (amount == null) {
                            wi.setPriceTax(-new ValueParser(ol).computeValue(wi));

                        } else {
                            // For example, a row worth 100 for this quantity, a payment of 300 and
                            // a parsed total of 1200 give a price of -25.
                            Double dValDescPayment = new ValueParser(ol).computeValueByQuantity(wi, wi.getMultiply());
                            Double wiPriceTax = 0.0d;

                            // discount prorated by the share of this payment in the ticket total
                            wiPriceTax = -dValDescPayment * (amount / getParsedTotal());
                            wi.setPriceTax(wiPriceTax);

                        }
                        wi.setMultiply(1);
                        tli.setProperty("offeraplied", "true");
                        // The discount is also added to the working line's own price, and lines
                        // that share a group id are merged by summing price and quantity.
                        tli.setPriceTax((tli.getPriceTax() + wi.getPriceTax()));
                        TicketLineInfo ltarget = selectedLines.get(wi.getGroupID());
                        if (ltarget != null) {
                            wi.setPriceTax((ltarget.getPriceTax() + wi.getPriceTax()));
                            wi.setMultiply(ltarget.getMultiply() + wi.getMultiply());

                        }
                        selectedLines.put(wi.getGroupID(), wi);

                    }

                }
                if (!this.selectedLines.isEmpty()) {
                    result = consumeLines(offer);
                }

            }
            return result;
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
    }

    /**
     * Returns false without changing anything when isCompatible rejects the offer. Otherwise each
     * selected group updates its productLines entry. For non-accumulable offers the entry is
     * repriced from the group average: product offers reduce the quantity, payment offers add the
     * discount, and other types zero the line. Accumulable offers only add the discount. For
     * example, a product offer with an average of 50 and a quantity of 3 that consumes 2 leaves a
     * quantity of 1 at 50.
     */
    @Override
    boolean consumeLines(PonderatedOffer offer) {

        try {
            if (!isCompatible(offer)) {
                return false;
            }
            for (TicketLineInfo tli : this.selectedLines.values()) {
                TicketLineInfo tlx = this.productLines.get(tli.getGroupID());
                if (!offer.isAccumulable()) {
                    double priceTax = this.groupedLines.get(tli.getGroupID()).getAverage();
                    if (offer.getType() == OffersTypeEnum.PRODUCT) {
                        tlx.setMultiply(tlx.getMultiply() - tli.getMultiply());
                        tlx.setPriceTax(priceTax * tlx.getMultiply());
                    } else if (offer.getType() == OffersTypeEnum.PAYMENTS) {
                        tlx.setPriceTax((priceTax * tlx.getMultiply()) + tli.getPriceTax());
                    } else {
                        tlx.setMultiply(0);
                        tlx.setPriceTax(priceTax * tlx.getMultiply());
                    }
                } else {
                    tlx.setPriceTax(tlx.getPriceTax() + tli.getPriceTax());
                }
                tlx.setProperty("isAccumulableOffer", offer.isAccumulable().toString().toLowerCase());
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return storeOfferLines(offer);
    }

    @Override
    public void reset(boolean force) {
        // The force flag is ignored; every cache and total is cleared.
        this.offersApplied = new LinkedHashMap<>();
        this.offersCache = new LinkedHashMap<>();
        this.ponderatedOffers = new ArrayList<>();
        this.groupedLines = new HashMap<>();
        this.ticketLines = new HashMap<>();
        this.offerAmount = 0.0;
        this.productLines = new HashMap<>();
    }

}
