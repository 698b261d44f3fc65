/*
 * Computes offers for a ticket in the same way as the full parser, but reads the offer list
 * through getOffersSimple with no payment method and keeps it across calls. Only offers with no
 * payment id, or with the id of the method in use, are applied, and each is applied without an
 * amount. reset(false) keeps the applied offers and the loaded list, while reset(true) rebuilds
 * both.
 */
package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.payment.PaymentMethodExt;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class OffersParserSimple extends OffersParserBase {

    @Override
    public Double parseOffers(PaymentMethodExt paymentMethod, Integer paymentsWithOffers, Integer paymentsCount, Double amount, String personType, String priceListId, LinkedList<PaymentInfo> Payments) {
        try {
            if (((groupedLines == null) | (!isParserEnabled()))) {
                return getParsedTotal();
            }
            this.offersApplied = this.offersApplied == null ? new LinkedHashMap() : this.offersApplied;
            // Offers are recomputed only while none has been applied and paymentsWithOffers is
            // zero; otherwise the call simply returns getParsedTotal.
            if (this.offersApplied.isEmpty() && paymentsWithOffers.intValue() == 0) {
                offersCache = new LinkedHashMap<>();
                List<OfferCompositionRow> allOfferItems = dataLogicSales.getOfferDetail(null);
                productLines = buildTicketLines(groupedLines);
                // offers are loaded once and kept until a forced reset
                if (ponderatedOffers.isEmpty()) {
                    ponderatedOffers = dataLogicSales.getOffersSimple(null, personType, getTotalReceipt(), null, priceListId).list();
                    ponderatedOffers = expandOffers(ponderatedOffers, allOfferItems);
                }

                for (PonderatedOffer offer : ponderatedOffers) {
                    // Each offer begins from a new copy of the applicable product lines.
                    ticketLines = copyApplicableLines(productLines, true);
                    if (offer.getType() == OffersTypeEnum.PAYMENTS) {
                        excludedCategories = dataLogicSales.getOfferExcludedCategories(offer.getId());
                    }
                    selectedLines = new HashMap<>();
                    // paymentMethod is dereferenced only for offers that name a payment id, so a
                    // null method works as long as no offer has one.
                    if (offer.getPaymentId() == null || paymentMethod.getId().equals(offer.getPaymentId())) {
                        while (applyOffer(offer, null)) ;

                    }

                }

            }

        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return getParsedTotal();

    }

    @Override
    public void reset(boolean force) {

        // A null map or a forced reset produces a new map; the offer list below follows the same
        // rule.
        this.offersApplied = (this.offersApplied != null) && !force ? this.offersApplied : new LinkedHashMap();
        this.offersCache = new LinkedHashMap<>();
        this.ponderatedOffers = (this.ponderatedOffers != null) && !force ? this.ponderatedOffers : new ArrayList<PonderatedOffer>();
        this.groupedLines = new HashMap<>();
        this.ticketLines = new HashMap<>();
        this.offerAmount = 0.0;
        this.productLines = new HashMap<>();
    }

}
