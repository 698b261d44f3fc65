/*
 * Computes offers for a ticket afresh only while no offer has been applied yet and no payment
 * carries one. Each time it loads the offer list through getOffers with the payment method,
 * customer type, receipt total and price list. Each offer starts from a new copy of the applicable
 * lines and is applied repeatedly, and reset clears every piece of state whatever the force flag
 * says.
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

public class OffersParserFull extends OffersParserBase {

    @Override
    public Double parseOffers(PaymentMethodExt paymentMethod, Integer paymentsWithOffers, Integer paymentsCount, Double amount, String personType, String priceListId, LinkedList<PaymentInfo> Payments) {
        try {
            // With no grouped lines or with the parser disabled, nothing is computed and the
            // current parsed total is returned.
            if ((groupedLines == null) | !isParserEnabled()) {
                return getParsedTotal();
            }
            this.offersApplied = this.offersApplied == null ? new LinkedHashMap() : this.offersApplied;
            if (this.offersApplied.isEmpty() && paymentsWithOffers.intValue() == 0) {
                this.offersCache = new LinkedHashMap<>();
                List<OfferCompositionRow> allOfferItems = this.dataLogicSales.getOfferDetail(null);

                this.productLines = buildTicketLines(this.groupedLines);
                // The fourth argument is the quoted 'print' text once any payment exists, and null
                // while paymentsCount is zero.
                this.ponderatedOffers = this.dataLogicSales.getOffers(paymentMethod, personType, getTotalReceipt(), paymentsCount.intValue() == 0 ? null : "'print'", priceListId).list();
                for (PonderatedOffer offer : expandOffers(this.ponderatedOffers, allOfferItems)) {
                    this.ticketLines = copyApplicableLines(this.productLines, true);
                    if (offer.getType() == OffersTypeEnum.PAYMENTS) {
                        // Excluded categories are loaded only for payment offers; for other offers
                        // the field keeps whatever an earlier offer left in it.
                        this.excludedCategories = this.dataLogicSales.getOfferExcludedCategories(offer.getId());
                    }
                    this.selectedLines = new HashMap<>();
                    // apply the offer as many times as the ticket allows
                    while (applyOffer(offer, amount)) ;
                }
            }
        } catch (Exception ex) {
            throw new BeanFactoryException(ex);
        }
        return getParsedTotal();
    }

    @Override
    public void reset(boolean force) {
        // The force flag is not consulted; applied offers and the loaded list are always
        // discarded.
        this.offersApplied = new LinkedHashMap<>();
        this.offersCache = new LinkedHashMap<>();
        this.ponderatedOffers = new ArrayList<>();
        this.groupedLines = new HashMap<>();
        this.ticketLines = new HashMap<>();
        this.offerAmount = 0.0;
        this.productLines = new HashMap<>();
    }
}
