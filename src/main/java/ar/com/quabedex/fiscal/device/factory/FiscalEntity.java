/*
 * Adapts a ticket and its customer into the strings a fiscal printer expects: customer and company
 * identity, dispatcher data, associated-document codes and payment codes. The constructor keeps
 * the ticket, builds the condition, document-type and payment lookups for the provider, and reads
 * the invalid-character set from application properties. Each getter then reads from the ticket or
 * customer and translates, pads or strips the value. Text fields pass through
 * stripInvalidCharacters, numeric document fields through sanitizeNumeric, and codes through the
 * provider lookups. Only the customer is guarded against a null ticket, so ticket-based getters
 * need a non-null ticket and customer getters need a ticket that carries a customer.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.fiscal.util.DataFormatter;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.inventory.DispatchInfo;
import ar.com.quabedex.pos.inventory.ReasonType;

import com.google.common.base.Strings;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppProperties;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class FiscalEntity {

    private CustomerInfoExt customer;
    private FiscalConditions conditions;
    private FiscalDocumentTypes documentTypes;
    private TicketInfo ticket;
    private FiscalPaymentType paymentType;
    /**
     * Characters replaced by "#" in text sent to the device; when the property is missing, the
     * first strip call fills this field with a default set.
     */
    private String invalidCharacters;

    public FiscalEntity(FiscalProviders provider, TicketInfo ticketInfo) {
        this.ticket = ticketInfo;
        this.conditions = new FiscalConditions(provider);
        this.documentTypes = new FiscalDocumentTypes(provider);
        this.paymentType = new FiscalPaymentType();
        this.invalidCharacters = InjectorHolder.getInstance(AppProperties.class).getProperty("machine.fiscal.invalid_characters");
        // With a null ticket the customer stays null; isLoadCustomers then reports false, while
        // the customer getters would fail.
        if (ticket != null) {
            customer = ticket.getCustomer();
        }
    }

    /**
     * Get name
     */
    public String getName() {
        String value = this.customer.getParsedName();
        // A missing parsed name becomes "N/A", while a missing address becomes lowercase "n/a" and
        // a missing city or postal code becomes an empty string.
        return value == null ? "N/A" : stripInvalidCharacters(value);
    }

    /**
     * Get address
     */
    public String getAddress() {
        String value = customer.getAddress();
        if (value == null) {
            return "n/a";
        } else {
            return stripInvalidCharacters(value);
        }
    }

    /**
     * Get fiscal condition
     */
    public String getFiscalCondition() {
        return getFiscalCondition(customer.getTaxCustCategoryGovtId());
    }

    /**
     * Get fiscal condition
     */
    public String getFiscalCondition(final String custTaxCategoryId) {
        // Integer.valueOf throws NumberFormatException for a null, empty or non-numeric id, so
        // callers must pass a numeric category; the number is then translated by the provider's
        // condition table.
        return conditions.toString(Integer.valueOf(custTaxCategoryId));
    }

    /**
     * Get document number
     */
    public String getDocumentNumber() {
        return sanitizeNumeric(customer.getTaxid());
    }

    private String sanitizeNumeric(String result) {
        // Values that DataUtils.isNumeric rejects are replaced by "0" rather than sent as they
        // are.
        return DataUtils.isNumeric(result) ? result : "0";
    }

    /**
     * Get document type
     */
    public String getDocumentType() {
        return translateDocumentType(customer.getIdtype());
    }

    private String translateDocumentType(String idType) {
        // Parses the id type as an integer, throwing NumberFormatException if it is not numeric,
        // and maps it through the provider's table; a null lookup result becomes "0".
        String result = this.documentTypes.toString(Integer.valueOf(idType));
        return result == null ? "0" : result;
    }

    /**
     * Get city
     */
    public String getCity() {
        String value = customer.getCity();
        if (value == null) {
            return "";
        } else {
            return stripInvalidCharacters(value);
        }
    }

    /**
     * Get postal code
     */
    public String getPostal() {
        String value = customer.getPostal();
        if (value == null) {
            return "";
        } else {
            return stripInvalidCharacters(value);
        }
    }

    /**
     * Ticket type fiscal
     */
    public TicketTypeInfo getTicketType() {
        // The receipt type's number becomes the Integer key for TicketTypeInfo.getByKey.
        Integer key = ticket.getReceiptTypeInfo().getType().intValue();
        return TicketTypeInfo.getByKey(key);
    }

    public TicketInfo getTicketInfo() {
        return ticket;
    }

    public boolean isCrossingMovement() {
        boolean isCrossingMovement = false;
        // Without an inventory record the ticket is not a crossing movement; otherwise the reason
        // type decides, given the outgoing and outgoing-crossing movement types.
        if (ticket.getInventoryRecord() != null) {

            isCrossingMovement = ticket.getInventoryRecord().getReasonType().
                    isMovementSelected(ReasonType.MovementType.OUT_MOVEMENT, ReasonType.MovementType.OUT_CROSSING);
        }
        return isCrossingMovement;
    }

    /**
     * PROPERTIES SECTION
     */
    public String getCompanyInfo() {
        return ticket.getProperty("companyname", "");
    }

    public String getCompanyDocumentType() {
        String type = ticket.getProperty("companydocumenttype", "");
        // An empty or absent company document type is sent as an empty string instead of being
        // translated, because translateDocumentType would fail to parse it.
        return !Strings.isNullOrEmpty(type) ? translateDocumentType(type) : "";
    }

    public String getCompanyDocumentNumber() {
        return ticket.getProperty("companydocumentnumber", "");
    }

    public String getCompanyFiscalCondition() {
        String condition = ticket.getProperty("companyfiscalcondition", "");
        // A missing company condition defaults to the CONSUMIDOR_FINAL key, turned into a string
        // so it goes through the same parse-and-translate path.
        return !Strings.isNullOrEmpty(condition) ? getFiscalCondition(condition) : getFiscalCondition(Integer.toString(FiscalConditions.FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey()));
    }

    public String getDispatcherName() {
        // Name priority: the inventory record's transportist, then its free-text transport
        // description, then the ticket's "dispatcher" property, which is empty if absent.
        if (ticket.getInventoryRecord() != null) {
            if (ticket.getInventoryRecord().getTransportist() != null) {
                return stripInvalidCharacters(ticket.getInventoryRecord().getTransportist().getName());
            }
            String descTransport = ticket.getInventoryRecord().getDescTransport();
            if (descTransport != null && !descTransport.isEmpty()) {
                return stripInvalidCharacters(descTransport);
            }
        }
        return stripInvalidCharacters(ticket.getProperty("dispatcher", ""));
    }

    public String getDispatcherDocumentType() {
        String type = "";
        if (ticket.getInventoryRecord() != null && ticket.getInventoryRecord().getTransportist() != null) {
            // The transportist is cast to CustomerInfoExt to reach its id type, so it must be of
            // that type here.
            type = ((CustomerInfoExt) ticket.getInventoryRecord().getTransportist()).getIdtype();
        } else {
            type = ticket.getProperty("dispatcherdocumenttype", "");
        }
        return !Strings.isNullOrEmpty(type) ? translateDocumentType(type) : "";
    }

    public String getDispatcherDocumentNumber() {
        if (ticket.getInventoryRecord() != null && ticket.getInventoryRecord().getTransportist() != null) {
            // The transportist's tax id is returned as stored, with no numeric check or stripping;
            // only the property fallback goes through sanitizeNumeric.
            return ticket.getInventoryRecord().getTransportist().getTaxid();
        }
        return sanitizeNumeric(ticket.getProperty("dispatcherdocumentnumber", ""));
    }

    public String getDispatcherFiscalCondition() {
        String condition = "";
        if (ticket.getInventoryRecord() != null && ticket.getInventoryRecord().getTransportist() != null) {
            // Same fallback as getCompanyFiscalCondition: an empty condition from either source
            // becomes the CONSUMIDOR_FINAL key.
            condition = ((CustomerInfoExt) ticket.getInventoryRecord().getTransportist()).getTaxCustCategoryGovtId();
        } else {
            condition = ticket.getProperty("dispatcherfiscalcondition", "");
        }

        return !Strings.isNullOrEmpty(condition) ? getFiscalCondition(condition) : getFiscalCondition(Integer.toString(FiscalConditions.FiscalConditionsEnum.CONSUMIDOR_FINAL.getKey()));
    }

    /**
     * ASOCIATED DOCUMENTS
     */
    public String getAsociatedDocumentType() {
        return getAsociatedDocumentType(ticket.getReferenceTicketType());
    }

    /**
     * Get representation of asociated document type as a three digit code.
     *
     * @param type document type
     * @return String
     */
    public String getAsociatedDocumentType(String type) {
        // A missing type defaults to 901; the value is parsed and zero-padded to at least three
        // digits, so "1" gives "001" and "1234" stays "1234". Non-numeric input throws
        // NumberFormatException.
        return String.format("%1$03d", Integer.parseInt(type == null || type.isEmpty() ? "901" : type));
    }

    /**
     * Get emitter asociated
     */
    public String getAsociatedDocumentEmitter() {
        return getAsociatedDocumentEmitter(ticket.getReferenceTicketEmitter());
    }

    /**
     * Get representation of emitter as a five digit code.
     *
     * @param emitter It's emitter number.
     * @return String
     */
    public String getAsociatedDocumentEmitter(String emitter) {
        // A null, empty, "0" or "-1" emitter counts as no emitter and becomes 99998; otherwise the
        // number is padded to five digits, so "12" gives "00012".
        return String.format("%1$05d", Integer.parseInt(emitter == null || emitter.isEmpty() || emitter.equals("0") || emitter.equals("-1") ? "99998" : emitter));
    }

    /**
     * Get asociated document number
     */
    public String getAsociatedDocumentNumber() {
        final String emitter = ticket.getReferenceTicketEmitter();
        final String ticketNumber = ticket.getReferenceTicketNumber();
        // The fallback depends on the emitter, not on the number: a null, empty or "0" emitter
        // yields "99999998"; otherwise the reference number is parsed and padded, so "345" gives
        // "00000345". Here "-1" is not treated as a missing emitter, and a null number with a real
        // emitter throws NumberFormatException.
        return String.format("%1$08d", Integer.parseInt(emitter == null || emitter.isEmpty() || emitter.equals("0") ? "99999998" : ticketNumber));
    }

    /**
     * Get representation of ticket number as an eight digit code.
     *
     * @param ticketNumber It's ticket number.
     * @return String
     */
    public String getAsociatedDocumentNumber(String ticketNumber) {
        // Unlike the no-argument form, the default here is 99999999 and depends only on the given
        // number.
        return String.format("%1$08d", Integer.parseInt(ticketNumber == null || ticketNumber.isEmpty() ? "99999999" : ticketNumber));
    }

    private String stripInvalidCharacters(String value) {
        String rvalue = value;
        // The field is overwritten with the default set the first time it is found null, so later
        // calls reuse that set.
        invalidCharacters = (invalidCharacters == null) ? "áéíóúñÁÉÍÓÚÑ´" : invalidCharacters;
        // Each listed character is replaced by "#" in turn, with one DataFormatter.replace call
        // per character.
        for (int i = 0; i < invalidCharacters.length(); i++) {
            rvalue = DataFormatter.replace(rvalue, String.valueOf(invalidCharacters.charAt(i)), "#");
        }
        return rvalue;
    }

    public String getPaymentType(String type) {
        // Delegates to the name-to-code map, so an unknown name yields null.
        return paymentType.getCodePaymentType(type);
    }

    public boolean isLoadCustomers() {
        // A null customer, or one whose id is "0", counts as not loaded.
        return customer != null && !customer.getId().equals("0");
    }

    public boolean isLoadAssociatedDocument() {
        String referenceTicketType = ticket.getReferenceTicketType();
        String emitter = ticket.getReferenceTicketEmitter();
        // Both the reference type and the emitter must be non-empty and the emitter must not be
        // "0", which matches the emitter test in getAsociatedDocumentNumber.
        return referenceTicketType != null && !referenceTicketType.isEmpty()
                && emitter != null && !emitter.isEmpty()
                && !emitter.equals("0");
    }

    public List<String> getListDispatchesToInvoice(int quantity) {
        List<String> list = new ArrayList<>();
        int index = 0;
        for (DispatchInfo d : getListDispatchesToInvoice()) {
            // Stops once quantity fiscal dispatches are collected; non-fiscal ones are skipped
            // without counting, so a quantity of 0 or less gives an empty list. For example,
            // quantity 2 over fiscal, non-fiscal, fiscal, fiscal returns the first and third as
            // "govtId-number".
            if (index >= quantity) {
                break;
            }
            if (d.isFiscal()) {
                list.add(d.getGovt_id() + "-" + d.getDispNumber());
                index++;
            }
        }
        return list;
    }

    public List<DispatchInfo> getListDispatchesToInvoice() {
        return this.ticket.getDispatchInfoList();
    }
}
