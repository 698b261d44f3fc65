package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.payment.PaymentMethodExt;

import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Reloads the candidate offers on every parse, filtered by payment method, instead of caching
 * them.
 */
public class OffersParserFull extends OffersParserBase {

    @Override
    public Double parseOffers(PaymentMethodExt paymentMethod, Integer paymentsWithOffers, Integer paymentsCount, Double amount, String personType, String priceListId, LinkedList<PaymentInfo> Payments) {
        try {
            // The non-short-circuit | evaluates both checks, and either one returns the current
            // total without parsing.
            if ((groupedLines == null) | !isParserEnabled()) {
                return getParsedTotal();
            }
            this.appliedOffers = this.appliedOffers == null ? new LinkedHashMap() : this.appliedOffers;
            // Offers are computed only before any offer has been applied and before any payment
            // with offers.
            if (this.appliedOffers.isEmpty() && paymentsWithOffers.intValue() == 0) {
                this.parsedOffers = new LinkedHashMap<>();
                List<OfferCompositionRow> allOfferItems = this.dataLogic.getOfferDetail(null);

                this.ticketLines = buildTicketLines(this.groupedLines);
                // The 'print' marker is passed only once a payment exists; the first payment
                // passes null.
                this.offers = this.dataLogic.getOffers(paymentMethod, personType, getTotalReceipt(), paymentsCount.intValue() == 0 ? null : "'print'", priceListId).list();
                for (PonderatedOffer offer : ponderateOffers(this.offers, allOfferItems)) {
                    // Each offer starts from a fresh copy of the ticket lines.
                    this.workingLines = copyLines(this.ticketLines, Boolean.valueOf(true));
                    if (offer.getType() == OffersTypeEnum.PAYMENTS) {
                        this.excludedCategories = this.dataLogic.getOfferExcludedCategories(offer.getId());
                    }
                    this.offerLines = new HashMap<>();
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
        this.appliedOffers = new LinkedHashMap<>();
        this.parsedOffers = new LinkedHashMap<>();
        this.offers = new ArrayList<>();
        this.groupedLines = new HashMap<>();
        this.workingLines = new HashMap<>();
        this.offerAmount = 0.0;
        this.ticketLines = new HashMap<>();
    }
}
