/*
 * Loads offer settings from the Config.Offers resource. For a prepared ticket, it fetches the
 * offers that match the payment and applies each one as many times as the ticket's quantities
 * allow. The results are exposed as totals, text lines, extra ticket lines and vouchers. prepare
 * must run before parseOffers, which builds the OffersStatus and the offers list that the later
 * getters read, apart from isDetailed. Applied discounts are copied before being joined by tax, so
 * listing or printing never alters the stored status.
 */
package ar.com.quabedex.pos.maintenance.offers2;

import static com.google.common.base.Preconditions.checkNotNull;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.pos.maintenance.offers.PonderatedOffer;
import ar.com.quabedex.xml.ConfigParser;
import ar.com.quabedex.xml.SimpleParserItemsHandler;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.RoundUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Controls the offers application.
 */
public class OffersParser {

    private final DataLogicSales dlSales;
    private final DataLogicSystem dlSystem;
    /**
     * Null until parseOffers or reset has run.
     */
    private OffersStatus status;
    private TicketInfo ticket;
    /**
     * Offers loaded by the last parseOffers, in query order; the getters walk this list to find
     * names, types and voucher flags.
     */
    private List<PonderatedOffer> offers;
    
    private List<String> excludedCategories;
    
    /**
     * Both flags default to true and change only when the config names them; any value other than
     * "true", in any case, turns them off.
     */
    private boolean active = true;
    private boolean detailed = true;

    @Inject
    public OffersParser(DataLogicSales dlSales, DataLogicSystem dlSystem) {
        try {
            this.dlSales = checkNotNull(dlSales);
            this.dlSystem = checkNotNull(dlSystem);
            ConfigParser parser = new ConfigParser();
            // Keys are matched ignoring case, and unknown keys are ignored.
            parser.addHandler("offers", new SimpleParserItemsHandler() {
                @Override
                public void handleItems(Map<String, Map<String, String>> items) {
                    for (String key : items.keySet()) {
                        if ("active".equalsIgnoreCase(key)) {
                            active = "true".equalsIgnoreCase(items.get(key).get("value"));
                        } else if ("detailed".equalsIgnoreCase(key)) {
                            detailed = "true".equalsIgnoreCase(items.get(key).get("value"));
                        } else if ("excludedcategories".equalsIgnoreCase(key)) {
                          // The value is split on commas without trimming, so any spaces around a
                          // name stay part of that entry.
                          excludedCategories =  Arrays.asList(
                              items.get(key).get("value").split(","));
                        }
                    }
                }
            });
            // Parsing runs inside the constructor, so a missing or malformed resource makes object
            // creation fail with BeanFactoryException.
            parser.parse(this.dlSystem.getResourceAsXML("Config.Offers"));
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Only stores the ticket; nothing is computed until parseOffers or reset.
     */
    public void prepare(TicketInfo ticketInfo) {
        this.ticket = ticketInfo;
    }

    public Double parseOffers(PaymentMethodExt paymentMethod,
                              Integer paymentsWithOffers,
                              Integer paymentsCount,
                              @Nullable Double amount,
                              String personType,
                              String priceListId) {
        checkNotNull(paymentMethod);
        checkNotNull(paymentsWithOffers);
        checkNotNull(paymentsCount);
        checkNotNull(personType);
        checkNotNull(priceListId);
        try {
            // A fresh status on each call drops offers applied by any earlier call.
            status = new OffersStatus(ticket);
            // The offer query gets the ticket total before discounts; its fourth argument is the
            // literal "'print'" when paymentsCount is 0, and null otherwise.
            offers = dlSales.getOffers(
                paymentMethod, personType,
                status.getTotal(),
                paymentsCount == 0 ? null : "'print'",
                priceListId)
                .list();
            for (PonderatedOffer offer : offers) {
                // Details are loaded per offer, and the offer is reapplied until it no longer
                // fits, so offers earlier in the list consume quantities first.
                offer.setItems(dlSales.getOfferDetail(offer.getId()));
                while (applyOffer(offer, status));
            }
            // Total after discounts, rounded to two decimals by OffersStatus.
            return status.getFinalTotal();
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

    }

    private boolean applyOffer(PonderatedOffer offer, OffersStatus status) {
        return tryApplyOffer(offer, status);
    }

    private boolean tryApplyOffer(PonderatedOffer offer, OffersStatus status) {
        return status.applyOffer(offer);
    }

    /**
     * Discards the applied offers but keeps the loaded offers list; it needs prepare to have set a
     * ticket.
     */
    public void reset() {
        this.status = new OffersStatus(ticket);
    }

    /**
     * Lists every loaded offer as "id - name", whether or not it was applied.
     */
    public List<String> getMsgPonderatedOffers() {
        String r = "";
        List<String> list = new ArrayList<>();
        for (PonderatedOffer offer : this.offers) {
            list.add(offer.getId() + " - " + offer.getName());
        }
        return list;
    }

    public List<String> getOffersListString() {
        List<String> list = new ArrayList<>();
        try {
            // Uses per-offer copies without tax joining, so each item keeps its own name and
            // priceTax.
            Map<String, Map<String, OfferItem>> ofta = getOffersToApply(false);
            if (!ofta.isEmpty()) {
                for (Entry<String, Map<String, OfferItem>> entry : ofta
                        .entrySet()) {
                    String oftaId = entry.getKey();
                    String category = "";
                    // Category is the type name of the offer with this id; if ids repeat, the last
                    // match wins.
                    for (PonderatedOffer po : this.offers) {
                        if (oftaId.equals(po.getId())) {
                            category = po.getType().name();
                        }
                    }
                    for (OfferItem tli : entry.getValue().values()) {
                        if (tli.getPriceTax() != 0) {
                            String rta = oftaId + " - ";
                            rta += tli.getProductName();
                            // The quantity carries the sign of priceTax and the price is shown as
                            // positive: multiplied 2 with priceTax -160 gives a quantity of -2.0,
                            // followed by 160 rounded to two places.
                            rta += "  "
                                    + tli.getMultiplied()
                                    * (tli.getPriceTax() >= 0 ? 1 : -1) + " x ";
                            rta += RoundUtils.round(Math.abs(tli.getPriceTax()), 2);
                            rta += " { " + category + " } ";
                            list.add(rta);
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * Sums the absolute value of priceTax times multiplied over the tax-joined items, where
     * priceTax is the combined value for that tax and multiplied belongs to the first item kept
     * for it.
     */
    public Double getAmountOffer(){
        double amount = 0;
        Map<String, Map<String, OfferItem>> ofta = getOffersToApply(true);
        if (!ofta.isEmpty()) {
            for (Map<String, OfferItem> ol : ofta.values()) {
                for (OfferItem tli : ol.values()) {
                    if (tli.getPriceTax() != 0) {
                        //Se usa el multiply
                        amount = amount + Math.abs(tli.getPriceTax()*tli.getMultiplied());
                    }
                }
            }
        }
        return amount;
    }

    public Double getParsedTotal() {
        return status.getFinalTotal();
    }

    public Double getTotalReceipt() {
        return status.getTotal();
    }
    
    public boolean isDetailed() {
        return this.detailed;
    }

    public void deleteOffers(TicketInfo ticket, TaxesLogic taxesLogic) {
        try {
            // Matching lines are gathered first and removed afterwards, so the index loop never
            // runs over a shrinking list; taxes are then recomputed for the remaining lines.
            ArrayList<TicketLineInfo> lines = new ArrayList<>();
            for (int i = 0; i < ticket.getLinesCount(); i++) {
                TicketLineInfo tli = ticket.getLines().get(i);
                if (tli.getOfferId() != null && !tli.getOfferId().isEmpty() ) {
                    lines.add(tli);
                }
            }
            //Remueve del ticket las lineas agregadas de offers.
            for (TicketLineInfo line : lines) {
                ticket.getLines().remove(line);
            }
            taxesLogic.calculateTaxes(ticket);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Adds the offers to the ticket without detail.
     */
    public boolean addOffers(TicketInfo ticket) {
        return addOffers(ticket, false);
    }

    /**
     * The detailed parameter, not the configured field, picks the source: items per offer and tax
     * with their product names, or a single map of all offers joined by tax under one unified
     * name.
     */
    public boolean addOffers(TicketInfo ticket, boolean detailed) {
        boolean rta = false;
        try {
            Map<String, Map<String, OfferItem>> ofta = detailed
                    ? getOffersToApply(true)
                    : getJoinedOffersToPrint();
            if (!ofta.isEmpty()) {
                // Returns true whenever there are applied offers to print, even if every item has
                // a zero discount and no line is added.
                rta = true;
                //Se imprime un renglon por producto con el multiply (cantidad) y la TaxInfo
                for (Map<String, OfferItem> ol : ofta.values()) {
                    //Para cada entrada un TicketLine...
                    for (OfferItem item : ol.values()) {
                        TicketLineInfo tli = new TicketLineInfo();
                        //Lo inicializo con una lines ""
                        for (int i=1; i<= 4;i++){
                            tli.setProperty("line"+String.valueOf(i), "");
                        }
                        if (item.getPriceTax() != 0) {
                            tli.setProductName(detailed
                                    ? item.getProductName()
                                    : AppLocal.getIntString("offer.unified"));
                            tli.setProductID(null);
                            // The quantity takes the sign of the discount and the price stays
                            // positive, so a discount line carries a negative multiply and a
                            // positive priceTax.
                            tli.setMultiply(item.getMultiplied()
                                    * (item.getPriceTax() >= 0 ? 1 : -1));
                            tli.setPriceTax(Math.abs(item.getPriceTax()));
                            tli.setPrinted(false);
                            tli.setPriceList("");
                            ticket.addLine(tli);
                        }
                    }
                }
            }
            return rta;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }
    
    /**
     * Builds one voucher ticket per voucher resource from the applied offers flagged printVoucher.
     * Each such offer gets a detail line holding its id, name, type and formatted amount. The
     * lines are grouped by resource, and each ticket ends with a unified line carrying their
     * summed amount.
     */
    public List<TicketInfo> getTicketPrintVoucher() {
        List<TicketInfo> listTicketsVouchers = new ArrayList<TicketInfo>();
        //Listas de vouchers por impresora (Nombre de impresora y ticket)
        Map<String, List<TicketLineInfo>> resourceAndTicket = new HashMap<>();
        
        for (String key : status.getOffersApplied().keySet()) {
            for (PonderatedOffer po: offers) {
                if(po.getId().equalsIgnoreCase(key)) {
                    if (po.isPrintVoucher()) {
                        TicketLineInfo tliDetailed = null;
                        Double amountPatrial = 0.0;
                        //Recorre productos utilizados, se encuentran agregados a cantidades
                        for (String key2 : status.getOffersApplied().get(key).keySet()) {
                            // The amount uses the negated original line value of each item, not
                            // the computed discount: item values 50 and 30 give -80.
                            OfferItem tli = status.getOffersApplied().get(key).get(key2);

                            //Asi queda bien el valor final.
                            amountPatrial += (tli.getValue()*-1);
                        }
                        //Linea ofertas detalladas.
                        tliDetailed = new TicketLineInfo();
                        tliDetailed.setProperty("offer.id", key);
                        tliDetailed.setProperty("offer.name", po.getName());
                        tliDetailed.setProperty("offer.type", po.getType().toString());
                        tliDetailed.setProperty("offer.amounts", Formats.CURRENCY.formatValue(amountPatrial));
                        
                        // Offers that share a voucher resource share one list; a null resource is
                        // a valid HashMap key and ends up as an empty resourcesVoucher property.
                        if (resourceAndTicket.get(po.getResource_voucher()) != null) {
                            resourceAndTicket.get(po.getResource_voucher()).add(tliDetailed);
                        } else {
                            List list = new ArrayList();
                            list.add(tliDetailed);
                            resourceAndTicket.put(po.getResource_voucher(),list);
                        }
                    }
                }
            }
        }

        //Procesando cada impresora.
        for (Entry<String, List<TicketLineInfo>> entry : resourceAndTicket.entrySet()) {
            //Descripcion del voucher con el tongal de la impresora
            TicketInfo ti = new TicketInfo();//Voucher vacio
            TicketLineInfo tli = new TicketLineInfo();
            Double amount= new Double(0);
            for (TicketLineInfo tliaux : entry.getValue()) {
                try {
                    // Amounts are parsed back from their formatted text; a line that fails to
                    // parse is logged and left out of the sum.
                    amount += (DataUtils.parseDouble(Formats.CURRENCY.parseValue(tliaux.getProperty("offer.amounts","0.0")) ));
                } catch (BasicException ex) {
                  XPos.addLoggerDebug(ex.getMessage());
                }
                // Detail lines print only in detailed mode.
                tliaux.setProperty("offer.printline", this.isDetailed() ? "true" : "false");
                ti.addLine(tliaux);//El voucher tiene todas las lineas.
            }
            //Linea de ofertas UNIFICADAS
            tli.setProperty("offer.name", AppLocal.getIntString("offer.unified"));
            tli.setProperty("offer.unified", "true");
            tli.setProperty("offer.amounts", Formats.CURRENCY.formatValue(amount));
            // In detailed mode the unified line prints only when there are two or more detail
            // lines, and outside detailed mode it always prints: one detail line gives "false",
            // two give "true".
            tli.setProperty("offer.printline", (this.isDetailed() && (ti.getLines().size()<=1) )? "false" : "true");//Solo aplica si despues hay mas de una oferta detallada
            ti.addLine(tli);//siempre debe estar la descripcion unificada de la oferta.
            ti.setProperty("resourcesVoucher", entry.getKey() != null ? entry.getKey() : "");
            listTicketsVouchers.add(ti);
        }
        return listTicketsVouchers;
    }

    /**
     * Adds the pre-tax price of every applied item, voucher offers included, without multiplying
     * by any quantity.
     */
    public double getOfferInfo() {
        double amount = 0;
        for (Map<String, OfferItem> items : this.status.getOffersApplied()
                .values()) {
            for (OfferItem tli : items.values()) {
                amount = amount + tli.getPrice();
            }
        }
        return amount;
    }

    /**
     * Walks offers in loaded order and skips those not applied or printed as vouchers. Each item
     * is deep-copied, so joining, which edits priceTax, leaves the status untouched. With unify,
     * the copies are grouped per offer by tax id.
     */
    public Map<String, Map<String, OfferItem>> getOffersToApply(boolean unify) {
        /**
         * Por cada sección (oferta aplicada en este caso, con su impuesto o no,
         * y el nombre). De paso, hago una copia para no afectar el ticket
         * original.
         */
        Map<String, Map<String, OfferItem>> copyOfferApply =
                new LinkedHashMap<>();
        for (PonderatedOffer po : offers) {
            if (!status.getOffersApplied().containsKey(po.getId())
                    || po.isPrintVoucher())
                continue;
            HashMap<String, OfferItem> copy = new HashMap<>();
            for (Entry<String, OfferItem> entry : status.getOffersApplied()
                    .get(po.getId()).entrySet()) {
                copy.put(entry.getKey(), entry.getValue().copy());
            }

            copyOfferApply.put(po.getId(), copy);
        }
        if (!unify) {
            return copyOfferApply;
        }
        return new OfferJoiner().joinByTax(copyOfferApply);
    }

    public Map<String, Map<String, OfferItem>> getOffersToApply() {
        return getOffersToApply(false);
    }

    /**
     * Produces one map, keyed "offers-to-print", that holds one item per tax id across all offers.
     */
    private Map<String, Map<String, OfferItem>> getJoinedOffersToPrint() {
        return new OfferJoiner().joinAllOffers(getOffersToApply(true));
    }

    /**
     * joined and byTax are fields, so results build up within one instance; the callers here
     * create a new OfferJoiner for each join.
     */
    private static class OfferJoiner {
        private Map<String, Map<String, OfferItem>> joined = new LinkedHashMap<>();
        private Map<String, OfferItem> byTax = null;

        public OfferJoiner() {
        }

        /**
         * For each offer, keeps the first item seen for each tax id and adds later items' priceTax
         * into it, which changes the input items. An item with several taxes is entered under each
         * of its tax ids, and an item with no taxes appears nowhere. Example: A at -10 and B at
         * -5, both under tax T, become one entry T holding A at -15.
         */
        public Map<String, Map<String, OfferItem>> joinByTax(Map<String, Map<String, OfferItem>> input) {
            for (String offerId : input.keySet()) {
                byTax = new LinkedHashMap<>();
                Map<String, OfferItem> offer = input.get(offerId);
                for (OfferItem tli : offer.values()) {
                    //Chequeo impuestos
                    for (TaxInfo txi : tli.getTaxes()) {
                        //acá viene el IVA
                        if (!byTax.containsKey(txi.getId())) {
                            byTax.put(txi.getId(), tli);
                        } else {
                            //Combino
                            OfferItem tlt = byTax.get(txi.getId());
                            tlt.setPriceTax(tlt.getPriceTax()
                                    + tli.getPriceTax());
                        }
                    }
                }
                joined.put(offerId, byTax);
            }
            return joined;
        }

        /**
         * Runs joinByTax and then merges its per-offer results by tax id. The first item for each
         * tax is copied, so later sums leave the joined maps alone. An empty input yields an empty
         * result.
         */
        public Map<String, Map<String, OfferItem>> joinAllOffers(Map<String, Map<String, OfferItem>> input) {
            this.joined = joinByTax(input);
            this.byTax = new LinkedHashMap<>();
            Map<String, Map<String, OfferItem>> _answer = new LinkedHashMap<>();

            for (String offerId : joined.keySet()) {
                Map<String, OfferItem> offer = joined.get(offerId);
                for (OfferItem tli : offer.values()) {
                    //Chequeo impuestos
                    for (TaxInfo txi : tli.getTaxes()) {
                        if (!byTax.containsKey(txi.getId())) {
                            OfferItem tliJoin = tli.copy();
                            byTax.put(txi.getId(), tliJoin);
                        } else {
                            OfferItem tlt = byTax.get(txi.getId());
                            tlt.setPriceTax(tlt.getPriceTax() + tli.getPriceTax());
                        }
                    }
                }
                _answer.put("offers-to-print", byTax);
            }
            return _answer;
        }
    }
}
