/*
 * Holds a ticket's ordered lines, payments, free-form properties and receipt numbering, and works
 * out its totals from the lines each time they are asked for instead of storing them. Each line is
 * told the ticket id and its index whenever the list changes through this class (addLine, setLine,
 * insertLine, removeLine, setLines, setId), so the line numbers follow list order; edits made
 * straight on the list returned by getLines skip that renumbering. The stored tax list is
 * transient and only holds what setTaxes was given, while getTaxLines rebuilds the per-tax summary
 * from the lines. copyTicket makes an unsaved ticket with a new id and copied lines and payments.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.pos.inventory.DispatchInfo;
import ar.com.quabedex.pos.inventory.InventoryRecord;

import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.pricelist.PriceListInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.util.RoundUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * A ticket (receipt): its lines, payments and taxes, the receipt type, customer, user and price
 * list, the number the receipt got (ticketId, with the emitter point of sale) and the data of the
 * receipt it refers to. Serializable, as parked tickets are stored whole.
 */
public class TicketInfo implements Serializable {

    private static final long serialVersionUID = 2765650092387265178L;

    private String id;
    private int tickettype;
    private int ticketid;
    /**
     * -1 means no point of sale has issued the receipt yet; printId uses 0 in its place.
     */
    private int emitter = -1;
    private Date date;
    private UserInfo user;
    private CustomerInfoExt customer;
    private String activeCash;
    private List<TicketLineInfo> lines;
    private List<PaymentInfo> payments;
    /**
     * Transient, so a parked ticket that has been deserialized comes back with null taxes until
     * setTaxes is called again; inventoryRecord below is also transient and comes back null.
     */
    private transient List<TicketTaxInfo> taxes;
    private ReceiptTypeInfo receiptTypeInfo;
    private PriceListInfo priceList;
    private Properties attributes;
    private String cae;
    private String caeExpiration;
    private String caea;
    private String referenceTicketType;
    private String referenceTicketEmitter;
    private String referenceTicketNumber;
    private String emitterConditionName;
    private List<DispatchInfo> dispatchInfoList;
    private transient InventoryRecord inventoryRecord;
    private boolean mustCancelTicket;
    private boolean reprint;
    private String observations;
    private int ticketRef;

    public TicketInfo() {
        // Every new ticket gets a random id, so a ticket made by copyTicket never shares its id
        // with the source ticket.
        id = UUID.randomUUID().toString();
        date = new Date();
        lines = new ArrayList<>();
        payments = new ArrayList<>();
        taxes = null;
        attributes = new Properties();
        dispatchInfoList = new ArrayList<>();
        customer = null;
    }

    /** A new ticket with the same lines, customer, receipt type and properties, not yet saved. */
    public TicketInfo copyTicket() {
        // ticketid stays 0, so the copy counts as unsaved. CAE and CAEA data, observations,
        // ticketRef and the reprint and cancel flags are not carried over, and the date is taken
        // from the source ticket.
        TicketInfo t = new TicketInfo();
        t.tickettype = tickettype;
        t.emitter = emitter;
        t.date = date;
        t.user = user;
        t.customer = customer;
        t.activeCash = activeCash;
        t.receiptTypeInfo = receiptTypeInfo;
        t.priceList = priceList;
        // The properties are cloned, so changing a property on the copy leaves the source ticket's
        // properties as they were.
        t.attributes = (Properties) attributes.clone();
        t.referenceTicketType = referenceTicketType;
        t.referenceTicketEmitter = referenceTicketEmitter;
        t.referenceTicketNumber = referenceTicketNumber;
        t.emitterConditionName = emitterConditionName;
        for (TicketLineInfo l : lines) {
            // addLine tags each copied line with the new ticket id and its position.
            // copyTicketLine keeps the line id of the source line.
            t.addLine(l.copyTicketLine());
        }
        for (PaymentInfo p : payments) {
            t.payments.add(p.copyPayment());
        }
        // This is a new list, but it holds the same DispatchInfo objects as the source ticket.
        t.dispatchInfoList = new ArrayList<>(dispatchInfoList);
        return t;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // The lines carry the ticket id, so they have to be tagged again whenever the id changes.
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).setTicket(id, i);
        }
    }

    public int getTicketType() {
        return tickettype;
    }

    public void setTicketType(int tickettype) {
        this.tickettype = tickettype;
    }

    /** Number of the receipt, 0 while the ticket is not saved. */
    public int getTicketId() {
        return ticketid;
    }

    public void setTicketId(int ticketid) {
        this.ticketid = ticketid;
    }

    public void setTicketId(Integer ticketid) {
        // A null number becomes 0, which the rest of the class reads as an unsaved ticket.
        this.ticketid = ticketid == null ? 0 : ticketid;
    }

    /** Point of sale that issued the receipt; -1 while none did. */
    public int getEmitter() {
        return emitter;
    }

    public void setEmitter(int emitter) {
        this.emitter = emitter;
    }

    public void setEmitter(Integer emitter) {
        // A null emitter becomes -1, which means no point of sale issued the receipt.
        this.emitter = emitter == null ? -1 : emitter;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public CustomerInfoExt getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerInfoExt customer) {
        this.customer = customer;
    }

    public String getCustomerId() {
        return customer == null ? null : customer.getId();
    }

    public String getActiveCash() {
        return activeCash;
    }

    public void setActiveCash(String activeCash) {
        this.activeCash = activeCash;
    }

    public ReceiptTypeInfo getReceiptTypeInfo() {
        return receiptTypeInfo;
    }

    public void setReceiptTypeInfo(ReceiptTypeInfo receiptTypeInfo) {
        this.receiptTypeInfo = receiptTypeInfo;
    }

    /** Sets the receipt type and the receipt's letter (A, B, C...) as the printer reports it. */
    public void setReceiptTypeInfo(ReceiptTypeInfo receiptTypeInfo, String letter) {
        this.receiptTypeInfo = receiptTypeInfo;
        // A null letter removes "receipt.letter" instead of storing it.
        setProperty("receipt.letter", letter);
    }

    public PriceListInfo getPriceList() {
        return priceList;
    }

    public void setPriceList(PriceListInfo priceList) {
        this.priceList = priceList;
    }

    public String getCae() {
        return cae;
    }

    public void setCae(String cae) {
        this.cae = cae;
    }

    public String getCaeExpiration() {
        return caeExpiration;
    }

    public void setCaeExpiration(String caeExpiration) {
        this.caeExpiration = caeExpiration;
    }

    public String getCaea() {
        return caea;
    }

    public void setCaea(String caea) {
        this.caea = caea;
    }

    public String getReferenceTicketType() {
        return referenceTicketType;
    }

    public void setReferenceTicketType(String referenceTicketType) {
        this.referenceTicketType = referenceTicketType;
    }

    /** The emitter's VAT condition, as the fiscal printer names it (empty when not known). */
    public String getEmitterConditionName() {
        return emitterConditionName == null ? "" : emitterConditionName;
    }

    public void setEmitterConditionName(String emitterConditionName) {
        this.emitterConditionName = emitterConditionName;
    }

    public String getReferenceTicketEmitter() {
        return referenceTicketEmitter;
    }

    public void setReferenceTicketEmitter(String referenceTicketEmitter) {
        this.referenceTicketEmitter = referenceTicketEmitter;
    }

    public String getReferenceTicketNumber() {
        return referenceTicketNumber;
    }

    public void setReferenceTicketNumber(String referenceTicketNumber) {
        this.referenceTicketNumber = referenceTicketNumber;
    }

    public List<DispatchInfo> getDispatchInfoList() {
        return dispatchInfoList;
    }

    public void setDispatchInfoList(List<DispatchInfo> dispatchInfoList) {
        // A null list is replaced by an empty one, so callers can iterate without a null check.
        this.dispatchInfoList = dispatchInfoList == null ? new ArrayList<>() : dispatchInfoList;
    }

    public InventoryRecord getInventoryRecord() {
        return inventoryRecord;
    }

    public void setInventoryRecord(InventoryRecord inventoryRecord) {
        this.inventoryRecord = inventoryRecord;
    }

    /** Set when a fiscal printer failed the receipt and it must be cancelled. */
    public boolean mustCancelTicket() {
        return mustCancelTicket;
    }

    public void setMustCancelTicket(boolean mustCancelTicket) {
        this.mustCancelTicket = mustCancelTicket;
    }

    public boolean isReprint() {
        return reprint;
    }

    public void setReprint(boolean reprint) {
        this.reprint = reprint;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    /** Order number of a delivery ticket. */
    public int getTicketRef() {
        return ticketRef;
    }

    public void setTicketRef(int ticketRef) {
        this.ticketRef = ticketRef;
    }

    public String getPlaceId() {
        return attributes.getProperty("placeId");
    }

    public String getProperty(String key) {
        return attributes.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return attributes.getProperty(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        // Properties does not accept null values, so a null value removes the key instead.
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.setProperty(key, value);
        }
    }

    public Properties getProperties() {
        // This is the ticket's own Properties object, so changes made through it change the
        // ticket.
        return attributes;
    }

    public List<TicketLineInfo> getLines() {
        return lines;
    }

    public void setLines(List<TicketLineInfo> lines) {
        // The given list is kept as it is, not copied, and must not be null, because refreshLines
        // reads its size.
        this.lines = lines;
        refreshLines();
    }

    public int getLinesCount() {
        return lines.size();
    }

    public TicketLineInfo getLine(int index) {
        return lines.get(index);
    }

    public void addLine(TicketLineInfo oLine) {
        // The line is tagged before it is added, so lines.size() is the index it will take. For
        // example, the third line added gets index 2.
        oLine.setTicket(id, lines.size());
        lines.add(oLine);
    }

    public void insertLine(int index, TicketLineInfo oLine) {
        // Inserting shifts every later line down by one, so all lines are renumbered.
        lines.add(index, oLine);
        refreshLines();
    }

    public void setLine(int index, TicketLineInfo oLine) {
        // Replacing a line leaves the other positions unchanged, so only the new line is tagged.
        oLine.setTicket(id, index);
        lines.set(index, oLine);
    }

    public void removeLine(int index) {
        // Removing a line shifts the later lines up, so they are renumbered.
        lines.remove(index);
        refreshLines();
    }

    public void removeLine(TicketLineInfo oLine) {
        // TicketLineInfo does not override equals, so this removes that exact object. If the
        // object is not in the list, the list stays the same, but it is still renumbered.
        lines.remove(oLine);
        refreshLines();
    }

    private void refreshLines() {
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).setTicket(id, i);
        }
    }

    public List<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentInfo> payments) {
        // A null list becomes an empty one, so getTotalPaid can iterate over it.
        this.payments = payments == null ? new ArrayList<>() : payments;
    }

    /** One entry per tax of each line, as TaxesLogic.calculateTaxes left them; null before. */
    public List<TicketTaxInfo> getTaxes() {
        return taxes;
    }

    public void setTaxes(List<TicketTaxInfo> taxes) {
        this.taxes = taxes;
    }

    /** The taxes of the ticket, one entry per tax with its base and amount added up, each in cents (half up) as an invoice carries them. */
    public List<TicketTaxInfo> getTaxLines() {
        // The LinkedHashMaps keep tax ids in the order they first appear across the lines. s[0]
        // adds up the base of each tax id and s[1] adds up its amount.
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, TaxInfo> infos = new LinkedHashMap<>();
        for (TicketLineInfo l : lines) {
            for (TaxInfo ti : l.getTaxes()) {
                TicketTaxInfo t = new TicketTaxInfo(ti, l.getTicketLine(), l.getTaxBase(ti), l.getMultiply());
                // Only the first TaxInfo found for an id is kept for the result, but the figures
                // of every line with that id still go into its sums.
                infos.putIfAbsent(ti.getId(), ti);
                double[] s = sums.computeIfAbsent(ti.getId(), x -> new double[2]);
                s[0] += t.getSubTotal();
                s[1] += t.getTax();
            }
        }
        List<TicketTaxInfo> result = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            // Each sum is rounded once after it has been added up. For example, two lines with a
            // tax of 0.104 each add up to 0.208, which gives 0.21. The line index passed is 0
            // because the entry covers several lines.
            result.add(new TicketTaxInfo(infos.get(e.getKey()), 0, RoundUtils.round(e.getValue()[0]), RoundUtils.round(e.getValue()[1]), true));
        }
        return result;
    }

    /** Units sold, offer, perception and plan lines left out. */
    public double getArticlesCount() {
        double count = 0.0;
        for (TicketLineInfo l : lines) {
            // Lines without a product id are not counted. A negative number of units, as on a
            // return line, lowers the count.
            if (l.getProductID() != null) {
                count += l.getMultiply();
            }
        }
        return count;
    }

    /** Units of the given bottle (deposit product) on the ticket. */
    public int getBottlesSold(String bottleId) {
        double count = 0.0;
        for (TicketLineInfo l : lines) {
            // A null bottleId matches no line, so the result is 0.
            if (bottleId != null && bottleId.equals(l.getProductID())) {
                count += l.getMultiply();
            }
        }
        // Math.round rounds halves up, so 2.5 units gives 3.
        return (int) Math.round(count);
    }

    /** The net in cents (half up), rounded once over the ticket as the receipt informed to the tax authority takes it (ImpNeto). */
    public double getSubTotal() {
        double sum = 0.0;
        for (TicketLineInfo l : lines) {
            // A perception line adds 0 here, because its amount is counted only as tax.
            sum += l.getSubValue();
        }
        return RoundUtils.round(sum);
    }

    public double getTotalNeto() {
        return getSubTotal();
    }

    /** Worked out from the lines as they are now (the taxes of the last close may be stale), in cents rounded once over the ticket (ImpIVA). */
    public double getTax() {
        double sum = 0.0;
        for (TicketLineInfo l : lines) {
            // The line taxes are added up unrounded and rounded once at the end, the same way the
            // net is handled in getSubTotal.
            sum += l.getTax();
        }
        return RoundUtils.round(sum);
    }

    public double getTotal() {
        // Both parts are already rounded, and rounding their sum removes double leftovers such as
        // 0.30000000000000004.
        return RoundUtils.round(getSubTotal() + getTax());
    }

    public double getTotalPaid() {
        double sum = 0.0;
        for (PaymentInfo p : payments) {
            sum += p.getTotal();
        }
        // Unlike the other totals, this sum of payments is not rounded.
        return sum;
    }

    /** Title of the ticket on screen: its number once saved, else its id; info is shown after it. */
    public String getName(Object info) {
        StringBuilder name = new StringBuilder();
        // An unsaved ticket is shown by its creation timestamp in parentheses instead of a number.
        if (ticketid == 0) {
            name.append("(").append(Formats.TIMESTAMP.formatValue(date)).append(")");
        } else {
            name.append(printId());
        }
        if (info != null) {
            name.append(" - ").append(info);
        }
        return name.toString();
    }

    public String getName() {
        return getName(null);
    }

    public String printId() {
        if (ticketid == 0) {
            return "";
        }
        // Emitter 3 and ticket 125 give "0003-00000125". An emitter of -1 is printed as 0000.
        return String.format("%04d-%08d", Math.max(emitter, 0), ticketid);
    }

    /** Reference of the ticket for the function log: its number, else its id. */
    public String printRef() {
        // An unsaved ticket has no number, so its UUID is used as the reference.
        return ticketid == 0 ? id : printId();
    }

    public String printDate() {
        return Formats.TIMESTAMP.formatValue(date);
    }

    public String printUser() {
        // Without a user or customer, these print an empty string instead of null.
        return user == null ? "" : user.getName();
    }

    public String printCustomer() {
        return customer == null ? "" : customer.getName();
    }

    public String printArticlesCount() {
        return Formats.DOUBLE.formatValue(getArticlesCount());
    }

    public String printSubTotal() {
        return Formats.CURRENCY.formatValue(getSubTotal());
    }

    public String printTax() {
        return Formats.CURRENCY.formatValue(getTax());
    }

    public String printTotal() {
        return Formats.CURRENCY.formatValue(getTotal());
    }

    public String printTotalPaid() {
        return Formats.CURRENCY.formatValue(getTotalPaid());
    }
}
