package com.telvozo.pos.forms;

import ar.com.quabedex.cash.CashDeclarationInfo;
import ar.com.quabedex.cash.CashMovementInfo;
import ar.com.quabedex.cash.CashMovementTypeInfo;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.perception.PerceptionInfo;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.DataWrite;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SentenceExec;
import com.telvozo.data.loader.SentenceExecTransaction;
import com.telvozo.data.loader.SentenceFind;
import com.telvozo.data.loader.SentenceList;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerReadInteger;
import com.telvozo.data.loader.SerializerReadString;
import com.telvozo.data.loader.SerializerWrite;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.pricelist.PriceListInfo;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TaxInfo;
import com.telvozo.pos.ticket.ThirdPartyInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.TicketTaxInfo;
import com.telvozo.pos.ticket.UserInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Data access for the till: products and their prices and taxes, tickets (save, load, cancel),
 * customers as a ticket holds them, receipt types, cash movements and declarations, and the lists
 * the back office screens fill their combos with. Sentences are built in init.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    /** Columns of ProductInfoExt.readValues; the price is the one of the price list parameter. */
    private static final String PRODUCT_COLUMNS =
            "p.id, p.reference, p.code, p.name, p.pricebuy, COALESCE(pp.pricesell, p.pricesell), p.category, p.taxcat, "
            + "p.attributeset_id, p.image, p.type, p.iscom, p.isscale, p.attributes, p.groupid, p.family, p.brand, "
            + "p.active, p.lastmodification, ";
    private static final String PRODUCT_STOCK =
            "(SELECT SUM(sc.units) FROM stockcurrent sc WHERE sc.product = p.id) ";
    /** The price list asked, or the first active one by order when none is asked. */
    private static final String PRICELIST_OR_DEFAULT =
            "COALESCE(?, (SELECT pl.id FROM pricelist pl WHERE pl.active = TRUE ORDER BY pl.listorder, pl.id LIMIT 1))";
    private static final String TAX_COLUMNS =
            "t.id, t.name, t.category, t.custcategory, t.parentid, t.rate, t.ratecascade, t.rateorder, "
            + "t.type, t.ispercent, t.canchange, t.govt_id, t.searchorder";
    /**
     * Columns of ReceiptTypeInfo's reader. The letter of a fiscal receipt type follows from its
     * tax authority code (1 to 5 and 81 are A, 6 to 10 and 82 are B, 11 to 15 C, 51 to 55 M).
     */
    private static final String RECEIPTTYPE_COLUMNS =
            "rt.id, rt.name, rt.prefix, rt.type, rt.fiscalprinter, rt.retail, rt.forsale, rt.printerresource, rt.\"order\", "
            + "rft.govt_id, COALESCE(rft.iscredit, FALSE), COALESCE(rft.opentaxes, FALSE), FALSE, rft.govt_id IS NOT NULL, "
            + "CASE WHEN rft.govt_id ~ '^[0-9]+$' THEN CASE "
            + "WHEN CAST(rft.govt_id AS integer) BETWEEN 1 AND 5 OR CAST(rft.govt_id AS integer) = 81 THEN 'A' "
            + "WHEN CAST(rft.govt_id AS integer) BETWEEN 6 AND 10 OR CAST(rft.govt_id AS integer) = 82 THEN 'B' "
            + "WHEN CAST(rft.govt_id AS integer) BETWEEN 11 AND 15 THEN 'C' "
            + "WHEN CAST(rft.govt_id AS integer) BETWEEN 51 AND 55 THEN 'M' ELSE 'X' END ELSE 'X' END, "
            + "NULL, NULL, rt.electronic, rt.supervise";
    private static final String RECEIPTTYPE_FROM =
            " FROM receipttypes rt LEFT JOIN receiptfiscaltypes rft ON rt.type = rft.id ";
    private static final String CUSTOMER_COLUMNS =
            "c.id, c.searchkey, c.taxid, c.name, it.name, c.taxcategory, tc.name, tc.govt_id, c.card, c.maxdebt, "
            + "c.address, c.address2, c.postal, c.city, c.region, c.country, c.firstname, c.lastname, c.email, "
            + "c.phone, c.phone2, c.fax, c.notes, c.visible, c.curdate, c.curdebt, c.idtype, c.pricelist, c.type, "
            + "0.0, NULL";
    private static final String CUSTOMER_FROM =
            " FROM customers c LEFT JOIN taxcustcategories tc ON c.taxcategory = tc.id "
            + "LEFT JOIN idtype it ON c.idtype = it.id ";

    private SentenceFind productByCode;
    private SentenceFind productByReference;
    private SentenceFind productBySuppCode;
    private SentenceFind productById;
    private SentenceFind productPrice;
    private SentenceFind productIdByCode;
    private SentenceList productTaxes;
    private SentenceList productTaxesByGovtId;
    private SentenceFind taxById;
    private SentenceFind thirdPartyById;
    private SentenceFind customerExtById;
    private SentenceList customerPerceptions;
    private SentenceFind receiptTypeById;
    private SentenceFind receiptTypeByGovtId;
    private SentenceList refundReceiptTypes;
    private SentenceFind ticketHeader;
    private SentenceList ticketLines;
    private SentenceList ticketPayments;
    private SentenceFind lastTicketOfCash;
    private SentenceFind nextTicketNumber;
    private SentenceFind ticketExists;
    private SentenceList cashMovementTypes;
    private SentenceList paymentMethodsExt;
    private SentenceFind cashHasDeclarationsFind;
    private SentenceFind cashHasMovementsFind;
    private SentenceExec deleteCashDeclarationExec;

    /** Creates a new instance of DataLogicSales */
    public DataLogicSales() {
    }

    @Override
    public void init(Session s) {
        this.s = s;

        String productSql = "SELECT " + PRODUCT_COLUMNS + "%s, NULL, " + PRODUCT_STOCK
                + "FROM products p LEFT JOIN products_prices pp ON pp.product = p.id AND pp.pricelist = " + PRICELIST_OR_DEFAULT + " %s";
        SerializerRead productRead = new SerializerReadClass(ProductInfoExt.class);
        // A barcode is the product's own code or one of its additional codes, whose quantity it
        // takes (a pack code stands for the pack).
        productByCode = new PreparedSentence(s, String.format(productSql,
                "COALESCE((SELECT pc.quantity FROM products_codes pc WHERE pc.product = p.id AND pc.code = ? LIMIT 1), 1.0)",
                "WHERE p.code = ? OR p.id IN (SELECT pc.product FROM products_codes pc WHERE pc.code = ?) "
                + "ORDER BY CASE WHEN p.code = ? THEN 0 ELSE 1 END LIMIT 1"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING), productRead);
        productByReference = new PreparedSentence(s, String.format(productSql, "1.0", "WHERE p.reference = ? LIMIT 1"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), productRead);
        productBySuppCode = new PreparedSentence(s, String.format(productSql, "1.0",
                "WHERE p.id IN (SELECT ps.product FROM products_suppliers ps WHERE ps.suppcode = ?) LIMIT 1"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), productRead);
        productById = new PreparedSentence(s, String.format(productSql, "1.0", "WHERE p.id = ?"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), productRead);
        // The price of the list asked, else the product's own sell price.
        productPrice = new PreparedSentence(s, "SELECT COALESCE((SELECT pp.pricesell FROM products_prices pp WHERE pp.product = p.id "
                + "AND pp.pricelist = " + PRICELIST_OR_DEFAULT + "), p.pricesell) FROM products p WHERE p.id = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), new SerializerReadBasic(new Datas[]{Datas.DOUBLE}));
        productIdByCode = new PreparedSentence(s, "SELECT p.id FROM products p WHERE p.code = ? "
                + "UNION SELECT pc.product FROM products_codes pc WHERE pc.code = ? LIMIT 1",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE);

        productTaxes = new PreparedSentence(s, "SELECT " + TAX_COLUMNS + ", pt.value FROM products_taxes pt "
                + "INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = ? ORDER BY t.rateorder, t.id",
                SerializerWriteString.INSTANCE, TaxInfo.getSerializerReadWithValue());
        productTaxesByGovtId = new PreparedSentence(s, "SELECT " + TAX_COLUMNS + ", pt.value FROM products_taxes pt "
                + "INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = ? AND t.govt_id = ? ORDER BY t.rateorder, t.id",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), TaxInfo.getSerializerReadWithValue());
        taxById = new PreparedSentence(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.id = ?",
                SerializerWriteString.INSTANCE, TaxInfo.getSerializerRead());
        thirdPartyById = new PreparedSentence(s, "SELECT id, name, taxid, taxcategory, address, symbol FROM thirdparties WHERE id = ?",
                SerializerWriteString.INSTANCE, (DataRead dr) -> new ThirdPartyInfo(dr.getString(1), dr.getString(2),
                        dr.getString(3), dr.getString(4), dr.getString(5), dr.getString(6)));

        customerExtById = new PreparedSentence(s, "SELECT " + CUSTOMER_COLUMNS + CUSTOMER_FROM + "WHERE c.id = ?",
                SerializerWriteString.INSTANCE, new SerializerReadClass(CustomerInfoExt.class));
        customerPerceptions = new PreparedSentence(s, "SELECT pe.id perceptionid, pe.name, pe.description, pe.enrollmentstatus, "
                + "pe.perceptionindex, pe.minimumamount, pe.taxablebasisindex, pe.province, pe.taxid tax_id, pe.extrafield, "
                + "pe.rg govt_rg, pe.applicationtype FROM customers_perceptions cp INNER JOIN perceptions pe ON cp.perception = pe.id "
                + "WHERE cp.customer = ?", SerializerWriteString.INSTANCE, PerceptionInfo.getSerializerRead());

        receiptTypeById = new PreparedSentence(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM + "WHERE rt.id = ?",
                SerializerWriteString.INSTANCE, ReceiptTypeInfo.getSerializerRead());
        receiptTypeByGovtId = new PreparedSentence(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM
                + "WHERE rft.govt_id = ? ORDER BY rt.\"order\" LIMIT 1",
                SerializerWriteString.INSTANCE, ReceiptTypeInfo.getSerializerRead());
        refundReceiptTypes = new StaticSentence(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM
                + "WHERE rft.iscredit = TRUE AND rt.active = TRUE AND rt.forsale = TRUE ORDER BY rt.\"order\"",
                null, ReceiptTypeInfo.getSerializerRead());

        ticketHeader = new PreparedSentence(s, "SELECT t.id, t.tickettype, t.ticketid, r.datenew, r.money, r.attributes, "
                + "pe.id, pe.name, t.customer, t.receipt_type, t.emitter, t.cae, NULL, NULL, NULL, NULL, NULL, NULL "
                + "FROM receipts r INNER JOIN tickets t ON r.id = t.id LEFT JOIN people pe ON t.person = pe.id WHERE t.id = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.INT, Datas.INT, Datas.TIMESTAMP, Datas.STRING, Datas.BYTES,
                    Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING,
                    Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING}));
        ticketLines = new PreparedSentence(s, "SELECT l.line, l.product, l.attributesetinstance_id, l.units, l.price, "
                + "l.attributes, NULL FROM ticketlines l WHERE l.ticket = ? ORDER BY l.line",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.INT, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.BYTES, Datas.DOUBLE}));
        ticketPayments = new PreparedSentence(s, "SELECT p.payment, p.total, p.paymentmethod, p.transid FROM payments p WHERE p.receipt = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.DOUBLE, Datas.STRING, Datas.STRING}));
        lastTicketOfCash = new PreparedSentence(s, "SELECT t.id FROM tickets t INNER JOIN receipts r ON r.id = t.id "
                + "WHERE r.money = ? ORDER BY r.datenew DESC LIMIT 1", SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
        nextTicketNumber = new PreparedSentence(s, "SELECT COALESCE(MAX(t.ticketid), 0) + 1 FROM tickets t "
                + "WHERE t.receipt_type = ? AND t.emitter = ?", new SerializerWriteBasic(Datas.STRING, Datas.INT),
                SerializerReadInteger.INSTANCE);
        ticketExists = new PreparedSentence(s, "SELECT COUNT(*) FROM tickets t WHERE t.receipt_type = ? AND t.emitter = ? AND t.ticketid = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.INT), SerializerReadInteger.INSTANCE);

        cashMovementTypes = new PreparedSentence(s, "SELECT id, name, type, active, isfiscal, isposmovement, ishubmovement "
                + "FROM cashmovementtype WHERE type = ? AND active = TRUE ORDER BY name",
                SerializerWriteString.INSTANCE, CashMovementTypeInfo.getSerializerRead());
        // The payment type of a method is its id (cash, cheque, magcard, ...).
        paymentMethodsExt = new StaticSentence(s, "SELECT id, name, id, NULL, NULL, NULL, NULL, FALSE, NULL, NULL "
                + "FROM paymentmethods WHERE active = TRUE ORDER BY name",
                null, PaymentMethodExt.getSerializerRead());
        cashHasDeclarationsFind = new PreparedSentence(s, "SELECT COUNT(*) FROM cashdeclaration WHERE money = ? AND (? IS NULL OR person = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE);
        cashHasMovementsFind = new PreparedSentence(s, "SELECT COUNT(*) FROM cashmovement cm INNER JOIN receipts r ON cm.receipt = r.id "
                + "WHERE r.money = ? AND (? IS NULL OR r.person = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE);
        deleteCashDeclarationExec = new PreparedSentence(s, "DELETE FROM cashdeclaration WHERE money = ? AND (? IS NULL OR person = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING));
    }

    public Session getSession() {
        return s;
    }

    // ------------------------------------------------------------------ products

    /**
     * The product whose code, reference or supplier code is the given one, priced in the given
     * price list (the default one when null); null when no product matches.
     */
    public ProductInfoExt getProductInfoByCriteria(String code, ProductsSearchSequence seq, String priceListId) throws BasicException {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        switch (seq == null ? ProductsSearchSequence.CODE : seq) {
            case REFERENCE:
                return getProductInfoByReference(code, priceListId);
            case SUPPLIER_CODE:
                return getProductInfoBySuppCode(code, priceListId);
            default:
                return getProductInfoByCode(code, priceListId);
        }
    }

    public ProductInfoExt getProductInfoByCode(String code) throws BasicException {
        return getProductInfoByCode(code, (String) null);
    }

    public ProductInfoExt getProductInfoByCode(String code, String priceListId) throws BasicException {
        return (ProductInfoExt) productByCode.find(code, priceListId, code, code, code);
    }

    /** By code, in the given price list; the third argument (a location) does not change the product. */
    public ProductInfoExt getProductInfoByCode(String code, String priceListId, String location) throws BasicException {
        return getProductInfoByCode(code, priceListId);
    }

    public ProductInfoExt getProductInfoByReference(String reference) throws BasicException {
        return getProductInfoByReference(reference, null);
    }

    public ProductInfoExt getProductInfoByReference(String reference, String priceListId) throws BasicException {
        return (ProductInfoExt) productByReference.find(priceListId, reference);
    }

    public ProductInfoExt getProductInfoByReference(String reference, String priceListId, String location, Object unused) throws BasicException {
        return getProductInfoByReference(reference, priceListId);
    }

    public ProductInfoExt getProductInfoBySuppCode(String suppCode, String priceListId) throws BasicException {
        return (ProductInfoExt) productBySuppCode.find(priceListId, suppCode);
    }

    public ProductInfoExt getProductInfo(String id) throws BasicException {
        return getProductInfo(id, null);
    }

    public ProductInfoExt getProductInfo(String id, String priceListId) throws BasicException {
        return (ProductInfoExt) productById.find(priceListId, id);
    }

    public ProductInfoExt getProductInfo(String id, String priceListId, String location) throws BasicException {
        return getProductInfo(id, priceListId);
    }

    public boolean existsProductByCodeOrAdditionalCode(String code) throws BasicException {
        return getProductIDByCodeOrAdditionalCode(code) != null;
    }

    public String getProductIDByCodeOrAdditionalCode(String code) throws BasicException {
        return (String) productIdByCode.find(code, code);
    }

    /** Net sell price of the product in the default price list; NaN when there is no such product. */
    public double findProductPrice(String productId) throws BasicException {
        return findProductPrice(productId, null);
    }

    /** Net sell price of the product in the given price list; NaN when there is no such product. */
    public double findProductPrice(String productId, String priceListId) throws BasicException {
        Object[] row = (Object[]) productPrice.find(priceListId, productId);
        return row == null || row[0] == null ? Double.NaN : (Double) row[0];
    }

    /** The taxes of the product, each with the product's fixed value of it. */
    public List<TaxInfo> getProdutcTaxes(String productId) throws BasicException {
        return productTaxes.list(productId);
    }

    public List<TaxInfo> getProdutcTaxes(String productId, String taxGovtId) throws BasicException {
        return productTaxesByGovtId.list(productId, taxGovtId);
    }

    public TaxInfo getTaxInfo(String id) throws BasicException {
        return (TaxInfo) taxById.find(id);
    }

    public TaxInfo getTax(String id) throws BasicException {
        return getTaxInfo(id);
    }

    public ThirdPartyInfo findThirdParty(String id) throws BasicException {
        return id == null ? null : (ThirdPartyInfo) thirdPartyById.find(id);
    }

    public SentenceList getTaxList() {
        return new StaticSentence(s, "SELECT " + TAX_COLUMNS + " FROM taxes t ORDER BY t.name", null, TaxInfo.getSerializerRead());
    }

    /** Active price lists, as id and name pairs. */
    public SentenceList getActivePriceList() {
        return new StaticSentence(s, "SELECT id, name FROM pricelist WHERE active = TRUE ORDER BY listorder, name", null,
                new SerializerReadClass(TaxCategoryInfo.class));
    }

    public SentenceList getActivePriceListForSales() {
        return new StaticSentence(s, "SELECT id, name FROM pricelist WHERE active = TRUE ORDER BY listorder, name", null,
                new SerializerReadClass(PriceListInfo.class));
    }

    public SentenceList getPriceList() {
        return new StaticSentence(s, "SELECT id, name FROM pricelist ORDER BY listorder, name", null,
                new SerializerReadClass(PriceListInfo.class));
    }

    public SentenceList getUserList() {
        return new StaticSentence(s, "SELECT id, name FROM people WHERE visible = TRUE ORDER BY name", null,
                new SerializerReadClass(UserInfo.class));
    }

    // ------------------------------------------------------------------ customers

    /** The customer with its tax condition; null when there is no such customer. */
    public CustomerInfoExt loadCustomerExt(String id) throws BasicException {
        return (CustomerInfoExt) customerExtById.find(id);
    }

    public CustomerInfoExt findCustomerExt(String id) throws BasicException {
        return loadCustomerExt(id);
    }

    public List<PerceptionInfo> getAssociatedPerceptionsList(String customerId) throws BasicException {
        return customerPerceptions.list(customerId);
    }

    // ------------------------------------------------------------------ receipt types

    public ReceiptTypeInfo getReceiptType(String id) throws BasicException {
        return (ReceiptTypeInfo) receiptTypeById.find(id);
    }

    public ReceiptTypeInfo getReceiptTypeByGovtId(String govtId) throws BasicException {
        return (ReceiptTypeInfo) receiptTypeByGovtId.find(govtId);
    }

    /** The active credit note receipt type of the given letter; null when there is none. */
    public ReceiptTypeInfo getRefundReceiptType(String letter) throws BasicException {
        for (Object o : refundReceiptTypes.list()) {
            ReceiptTypeInfo rt = (ReceiptTypeInfo) o;
            if (rt.getLetter() != null && rt.getLetter().equals(letter)) {
                return rt;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ tickets

    /**
     * Saves a closed ticket: receipt, ticket with the next number of its receipt type and emitter
     * (when it has none yet), lines, taxes, payments and, for receipt types that move stock, the
     * stock of the location. All or nothing.
     */
    public void saveTicket(final TicketInfo ticket) throws BasicException {
        saveTicket(ticket, null);
    }

    public void saveTicket(final TicketInfo ticket, final String location) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                writeTicket(ticket, location);
                return 0;
            }
        }.exec();
    }

    private void writeTicket(TicketInfo ticket, String location) throws BasicException {
        String receiptType = ticket.getReceiptTypeInfo() == null ? null : ticket.getReceiptTypeInfo().getId();
        if (ticket.getTicketId() == 0) {
            Integer next = (Integer) nextTicketNumber.find(receiptType, ticket.getEmitter());
            ticket.setTicketId(next == null ? 1 : next);
        }
        // What the tickets table has no column for travels in the receipt's properties.
        ticket.setProperty("ticket.cae_expiration", ticket.getCaeExpiration());
        ticket.setProperty("ticket.caea", ticket.getCaea());
        ticket.setProperty("ticket.reference_type", ticket.getReferenceTicketType());
        ticket.setProperty("ticket.reference_emitter", ticket.getReferenceTicketEmitter());
        ticket.setProperty("ticket.reference_number", ticket.getReferenceTicketNumber());
        ticket.setProperty("ticket.observations", ticket.getObservations());
        new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, attributes, person) VALUES (?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.BYTES, Datas.STRING))
                .exec(ticket.getId(), ticket.getActiveCash(), ticket.getDate(), propertiesBytes(ticket),
                        ticket.getUser() == null ? null : ticket.getUser().getId());
        new PreparedSentence(s, "INSERT INTO tickets (id, tickettype, ticketid, person, customer, receipt_type, emitter, cae) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT,
                        Datas.STRING))
                .exec(ticket.getId(), ticket.getTicketType(), ticket.getTicketId(),
                        ticket.getUser() == null ? null : ticket.getUser().getId(), ticket.getCustomerId(), receiptType,
                        ticket.getEmitter(), ticket.getCae());

        SentenceExec lineInsert = new PreparedSentence(s, "INSERT INTO ticketlines (ticket, line, product, attributesetinstance_id, "
                + "description, units, price, taxid, taxvalue, attributes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE,
                        Datas.DOUBLE, Datas.STRING, Datas.DOUBLE, Datas.BYTES));
        boolean moveStock = ticket.getReceiptTypeInfo() != null && ticket.getReceiptTypeInfo().isStock() && location != null;
        for (TicketLineInfo l : ticket.getLines()) {
            String taxid = l.getTaxes().isEmpty() ? null : l.getTaxes().get(0).getId();
            l.setProperty("units2", Double.toString(l.getUnits2()));
            lineInsert.exec(ticket.getId(), l.getTicketLine(), l.getProductID(), l.getProductAttSetInstId(), l.getProductName(),
                    l.getMultiply(), l.getPrice(), taxid, l.getTax(), l.getAttributesBytes());
            if (moveStock && l.getProductID() != null) {
                moveStock(l.getProductID(), l.getProductAttSetInstId(), location, -l.getMultiply(), l.getPrice(), ticket.getDate());
            }
        }

        SentenceExec taxInsert = new PreparedSentence(s, "INSERT INTO taxlines (id, receipt, line, taxid, perceptionid, base, amount) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE));
        for (TicketLineInfo l : ticket.getLines()) {
            for (TaxInfo t : l.getTaxes()) {
                TicketTaxInfo tt = new TicketTaxInfo(t, l.getTicketLine(), l.getTaxBase(t), l.getMultiply());
                taxInsert.exec(UUID.randomUUID().toString(), ticket.getId(), l.getTicketLine(), t.getId(), t.getPerceptionId(),
                        tt.getSubTotal(), tt.getTax());
            }
        }

        SentenceExec paymentInsert = new PreparedSentence(s, "INSERT INTO payments (id, receipt, payment, paymentmethod, total, transid) "
                + "VALUES (?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.STRING));
        for (PaymentInfo p : ticket.getPayments()) {
            paymentInsert.exec(UUID.randomUUID().toString(), ticket.getId(), p.getName(),
                    p.getPaymentMethod() == null ? null : p.getPaymentMethod().getId(), p.getTotal(), p.getTransactionID());
        }
    }

    private void moveStock(String product, String attsetinst, String location, double units, double price, Date date) throws BasicException {
        new PreparedSentence(s, "INSERT INTO stockdiary (id, datenew, reason, location, product, attributesetinstance_id, units, price) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING,
                        Datas.DOUBLE, Datas.DOUBLE))
                .exec(UUID.randomUUID().toString(), date, units < 0 ? -1 : 1, location, product, attsetinst, units, price);
        int n = new PreparedSentence(s, "UPDATE stockcurrent SET units = units + ? WHERE location = ? AND product = ? "
                + "AND attributesetinstance_id IS NOT DISTINCT FROM ?",
                new SerializerWriteBasic(Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING))
                .exec(units, location, product, attsetinst);
        if (n == 0) {
            new PreparedSentence(s, "INSERT INTO stockcurrent (location, product, attributesetinstance_id, units) VALUES (?, ?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE))
                    .exec(location, product, attsetinst, units);
        }
    }

    private static byte[] propertiesBytes(TicketInfo ticket) {
        try {
            java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
            ticket.getProperties().storeToXML(o, null, "UTF-8");
            return o.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /**
     * Keeps a ticket deleted before it was closed: its header and lines go to the void tables,
     * so the cash reports can count them.
     */
    public void saveCanceledTicket(final TicketInfo ticket, final String location) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                new PreparedSentence(s, "INSERT INTO void_tickets (id, datenew, money, person) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP, Datas.STRING, Datas.STRING))
                        .exec(ticket.getId(), new Date(), ticket.getActiveCash() != null ? ticket.getActiveCash() : activeCash(),
                                ticket.getUser() == null ? null : ticket.getUser().getId());
                SentenceExec lineInsert = new PreparedSentence(s, "INSERT INTO void_ticketlines (ticket, line, product, units, price, "
                        + "taxvalue) VALUES (?, ?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE));
                for (TicketLineInfo l : ticket.getLines()) {
                    lineInsert.exec(ticket.getId(), l.getTicketLine(), l.getProductID(), l.getMultiply(), l.getPrice(), l.getTax());
                }
                return 0;
            }
        }.exec();
    }

    /** A saved ticket with its lines (and their taxes) and payments; null when there is none. */
    public TicketInfo loadTicket(String id) throws BasicException {
        Object[] h = (Object[]) ticketHeader.find(id);
        if (h == null) {
            return null;
        }
        TicketInfo t = new TicketInfo();
        t.setId((String) h[0]);
        t.setTicketType(h[1] == null ? 0 : (Integer) h[1]);
        t.setTicketId((Integer) h[2]);
        t.setDate((Date) h[3]);
        t.setActiveCash((String) h[4]);
        if (h[5] != null) {
            try {
                t.getProperties().loadFromXML(new java.io.ByteArrayInputStream((byte[]) h[5]));
            } catch (java.io.IOException e) {
                // a ticket whose properties cannot be read keeps none
            }
        }
        if (h[6] != null) {
            t.setUser(new UserInfo((String) h[6], (String) h[7]));
        }
        if (h[8] != null) {
            t.setCustomer(loadCustomerExt((String) h[8]));
        }
        if (h[9] != null) {
            t.setReceiptTypeInfo(getReceiptType((String) h[9]));
        }
        t.setEmitter((Integer) h[10]);
        t.setCae((String) h[11]);
        t.setCaeExpiration(t.getProperty("ticket.cae_expiration"));
        t.setCaea(t.getProperty("ticket.caea"));
        t.setReferenceTicketType(t.getProperty("ticket.reference_type"));
        t.setReferenceTicketEmitter(t.getProperty("ticket.reference_emitter"));
        t.setReferenceTicketNumber(t.getProperty("ticket.reference_number"));
        t.setObservations(t.getProperty("ticket.observations"));

        List<Object[]> lines = ticketLines.list(id);
        List<TicketLineInfo> result = new ArrayList<>();
        for (Object[] l : lines) {
            String product = (String) l[1];
            List<TaxInfo> taxes = product == null ? new ArrayList<>() : getProdutcTaxes(product);
            TicketLineInfo line = new TicketLineInfo(null, product, (Double) l[3], (Double) l[4], taxes);
            line.setAttributesBytes((byte[]) l[5]);
            line.setProductAttSetInstId((String) l[2]);
            line.setUnits2(Double.parseDouble(line.getProperty("units2", "0")));
            result.add(line);
        }
        t.setLines(result);
        List<Object[]> payments = ticketPayments.list(id);
        List<PaymentInfo> pays = new ArrayList<>();
        for (Object[] p : payments) {
            pays.add(new com.telvozo.pos.payment.PaymentInfoCash((Double) p[1], (Double) p[1], findPaymentMethod((String) p[2])));
        }
        t.setPayments(pays);
        return t;
    }

    private PaymentMethodExt findPaymentMethod(String id) throws BasicException {
        for (Object o : paymentMethodsExt.list()) {
            PaymentMethodExt pm = (PaymentMethodExt) o;
            if (pm.getId().equals(id)) {
                return pm;
            }
        }
        return null;
    }

    /** The last ticket saved in the given cash session; null when none. */
    public TicketInfo getLastTicket(String activeCash) throws BasicException {
        String id = (String) lastTicketOfCash.find(activeCash);
        return id == null ? null : loadTicket(id);
    }

    /** True when a ticket of this receipt type, emitter and number was already saved. */
    public boolean existsTicket(String receiptType, int emitter, int number) throws BasicException {
        Integer n = (Integer) ticketExists.find(receiptType, emitter, number);
        return n != null && n > 0;
    }

    // ------------------------------------------------------------------ cash

    public List<CashMovementTypeInfo> getCashMovementTypes(String type) throws BasicException {
        return cashMovementTypes.list(type);
    }

    public List<PaymentMethodExt> getPaymentMethodsExt() throws BasicException {
        return paymentMethodsExt.list();
    }

    /**
     * Saves a cash movement (fund in or out, supplier payment): a receipt in the active cash of
     * the movement's person, the movement and its payments. Returns the date it was saved with.
     */
    public Date saveCashMovement(final CashMovementInfo cmi) throws BasicException {
        final Date date = new Date();
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                writeCashMovement(cmi, date);
                return 0;
            }
        }.exec();
        return date;
    }

    private void writeCashMovement(CashMovementInfo cmi, Date date) throws BasicException {
        String money = cmi.getMoneyReference() != null ? cmi.getMoneyReference() : activeCash();
        new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, person) VALUES (?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING))
                .exec(cmi.getReceipt(), money, date, cmi.getPerson());
        new PreparedSentence(s, "INSERT INTO cashmovement (receipt, cashmovementtype, person, description, suppliercontact, "
                + "moneyreference) VALUES (?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING))
                .exec(cmi.getReceipt(), cmi.getCashMovementType().getId() != null ? cmi.getCashMovementType().getId() : cmi.getTypeId(),
                        cmi.getPerson(), cmi.getDescription(), cmi.getSupplierContact(), cmi.getMoneyReference());
        if (cmi.getPayments() != null) {
            SentenceExec paymentInsert = new PreparedSentence(s, "INSERT INTO payments (id, receipt, payment, paymentmethod, total) "
                    + "VALUES (?, ?, ?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE));
            for (PaymentInfo p : cmi.getPayments()) {
                paymentInsert.exec(UUID.randomUUID().toString(), cmi.getReceipt(), p.getName(),
                        p.getPaymentMethod() == null ? null : p.getPaymentMethod().getId(), p.getTotal());
            }
        }
    }

    /** Id of the open cash session of this till. */
    private String activeCash() {
        return XPos.getActiveCashId();
    }

    public void saveCashDeclaration(List<CashDeclarationInfo> list) throws BasicException {
        saveCashDeclaration(list, false);
    }

    /**
     * Saves the amounts declared per payment method; with deletePrevious the declarations the
     * same person made before in the same cash session are replaced.
     */
    public void saveCashDeclaration(final List<CashDeclarationInfo> list, final boolean deletePrevious) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                if (deletePrevious && !list.isEmpty()) {
                    deleteCashDeclarationExec.exec(list.get(0).getMoney(), list.get(0).getPerson(), list.get(0).getPerson());
                }
                SentenceExec insert = new PreparedSentence(s, "INSERT INTO cashdeclaration (money, person, paymentmethod, total) "
                        + "VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE));
                for (CashDeclarationInfo c : list) {
                    insert.exec(c.getMoney(), c.getPerson(), c.getPaymentId(), c.getTotal());
                }
                return 0;
            }
        }.exec();
    }

    public void deleteCashDeclaration(String money, String person) throws BasicException {
        deleteCashDeclarationExec.exec(money, person, person);
    }

    public boolean cashHasDeclarations(String money, String person) throws BasicException {
        Integer n = (Integer) cashHasDeclarationsFind.find(money, person, person);
        return n != null && n > 0;
    }

    public boolean cashHasMovements(String money, String person) throws BasicException {
        Integer n = (Integer) cashHasMovementsFind.find(money, person, person);
        return n != null && n > 0;
    }
}
