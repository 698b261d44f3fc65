package ar.com.quabedex.pos.maintenance.offers;

import ar.com.quabedex.payment.PaymentMethodExt;

import com.google.inject.ImplementedBy;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Computes and applies offers for a ticket. In the implementations here, parseOffers returns
 * getParsedTotal() even when parsing is skipped, and reset(boolean) decides whether cached offers
 * survive.
 * The injector hands out the standard parser, the one the sales screen uses.
 */
@ImplementedBy(OffersParserStandard.class)
public interface OffersParser {
    double getOfferInfo();
    
    void prepare(TicketInfo ticket);
    
    void reset();
    
    void reset(boolean force);
    
    boolean addOffers(TicketInfo ticket);
    
    Double parseOffers(PaymentMethodExt paymentMethod, Integer paymentsWithOffers, Integer paymentsCount, Double amount, String personType, String priceListId, LinkedList<PaymentInfo> payments);
    
    LinkedHashMap<String, HashMap<String, TicketLineInfo>> getOffersToApply();
    
    boolean addOffers(TicketInfo ticket, boolean flag);

    boolean isDetailed();
    
    LinkedHashMap<String, HashMap<String, TicketLineInfo>> getOffersToApply(boolean flag);
    
    List<String> getMsgPonderatedOffers();
    
    List<String> getOffersListString();
    
    void deleteOffers(TicketInfo ticket, TaxesLogic taxesLogic);
    
    Double getParsedTotal();
    
    Double getAmountOffer();
    
    double getOfferInfo(boolean flag);
    
    Double getTotalReceipt();
    
    List<TicketInfo> getTicketPrintVoucher();
}
