/*
 * Holds the Session that init receives and builds the SQL sentences of the till and its back
 * office on it: the frequent product, tax, customer, receipt type, ticket and cash lookups are
 * prepared once in init and kept in fields, the rest are built per call. Writes that touch several
 * tables run inside SentenceExecTransaction. saveTicket is the main path, numbering the ticket and
 * writing receipt, ticket, lines, taxes, stock, dispatch, payments and customer debt in that
 * order, and loadTicket reads it back into a TicketInfo. Most table and column names that callers
 * pass go through ident or a fixed list before reaching SQL.
 */
package com.telvozo.pos.forms;

import ar.com.quabedex.cash.CashDeclarationInfo;
import ar.com.quabedex.cash.CashMovementInfo;
import ar.com.quabedex.cash.CashMovementTypeInfo;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.PaymentInfoCheque;
import ar.com.quabedex.payment.PaymentInfoDebt;
import ar.com.quabedex.payment.PaymentInfoElectronic;
import ar.com.quabedex.payment.PaymentInfoMagcard;
import ar.com.quabedex.payment.PaymentInfoPaper;
import ar.com.quabedex.payment.PaymentMethodExt;
import ar.com.quabedex.payment.PaymentTypesEnum;
import ar.com.quabedex.perception.PerceptionInfo;
import ar.com.quabedex.payment.maintenance.PaymentPlan;
import ar.com.quabedex.pos.maintenance.offers.OfferCompositionRow;
import ar.com.quabedex.pos.maintenance.offers.OffersTypeEnum;
import ar.com.quabedex.pos.maintenance.offers.PonderatedOffer;
import ar.com.quabedex.payment.maintenance.PlanInstallment;
import ar.com.quabedex.perception.PerceptionApplicationType;
import ar.com.quabedex.perception.PerceptionsTaxes;
import ar.com.quabedex.perception.TypePriority;
import ar.com.quabedex.pos.inventory.FamilyInfo;
import ar.com.quabedex.pos.inventory.DispatchInfo;
import ar.com.quabedex.pos.inventory.DispatchLineInfo;
import ar.com.quabedex.pos.inventory.labeler.ProductLabel;
import ar.com.quabedex.pos.maintenance.CashMovementTypeHostInfo;
import ar.com.quabedex.pos.maintenance.FiscalPrinters;
import ar.com.quabedex.pos.maintenance.FiscalPrintersAssociationRow;
import ar.com.quabedex.pos.maintenance.ReceiptFiscalType;
import ar.com.quabedex.security.function.FunctionInfo;

import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.data.loader.TableDefinition;
import com.telvozo.format.Formats;
import com.telvozo.pos.inventory.AttributeSetInfo;
import com.telvozo.pos.inventory.LocationInfo;
import com.telvozo.pos.inventory.TaxCustCategoryInfo;
import com.telvozo.pos.payment.PaymentTypeInfo;
import com.telvozo.pos.sales.restaurant.Floor;
import com.telvozo.pos.sales.restaurant.Place;
import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.ticket.FindTicketsInfo;
import com.telvozo.pos.ticket.type.TicketTypeInfo;
import java.util.Map;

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
import com.telvozo.data.loader.SerializerWriteBasicExt;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.inventory.TaxCategoryInfo;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash;
import com.telvozo.pos.payment.PaymentInfoFree;
import com.telvozo.pos.payment.PaymentInfoInCash;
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Data access for the till: products and their prices and taxes, tickets (save, load, cancel),
 * customers as a ticket holds them, receipt types, cash movements and declarations, and the lists
 * the back office screens fill their combos with. Sentences are built in init.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    /**
     * The session given to init; every sentence of this class is built on it, so no method here
     * can run before init has set it.
     */
    protected Session s;

    /** Columns of ProductInfoExt.readValues; the price is the one of the price list parameter. */
    private static final String PRODUCT_COLUMNS =
            "p.id, p.reference, p.code, p.name, p.pricebuy, COALESCE(pp.pricesell, p.pricesell), p.category, p.taxcat, "
            + "p.attributeset_id, p.image, p.type, p.iscom, p.isscale, p.attributes, p.groupid, p.family, p.brand, "
            + "p.active, p.lastmodification, ";
    /**
     * Total units of the product over every location and attribute set instance; it reads NULL,
     * not zero, when stockcurrent has no row for the product, because SUM over no rows is NULL.
     */
    private static final String PRODUCT_STOCK =
            "(SELECT SUM(sc.units) FROM stockcurrent sc WHERE sc.product = p.id) ";
    /** The price list asked, or the first active one by order when none is asked. */
    private static final String PRICELIST_OR_DEFAULT =
            "COALESCE(?, (SELECT pl.id FROM pricelist pl WHERE pl.active = TRUE ORDER BY pl.listorder, pl.id LIMIT 1))";
    /**
     * Thirteen columns in the order TaxInfo's readers expect; productTaxes appends pt.value as a
     * fourteenth column for getSerializerReadWithValue.
     */
    private static final String TAX_COLUMNS =
            "t.id, t.name, t.category, t.custcategory, t.parentid, t.rate, t.ratecascade, t.rateorder, "
            + "t.type, t.ispercent, t.canchange, t.govt_id, t.searchorder";
    /**
     * Columns of ReceiptTypeInfo's reader. The letter of a receipt type is the one of its type
     * (TicketTypeInfo).
     */
    private static final String RECEIPTTYPE_COLUMNS =
            "rt.id, rt.name, rt.prefix, rt.type, rt.fiscalprinter, rt.retail, rt.forsale, rt.printerresource, rt.\"order\", "
            + "rft.govt_id, COALESCE(rft.iscredit, FALSE), COALESCE(rft.opentaxes, FALSE), FALSE, rft.govt_id IS NOT NULL, "
            + letterOfType() + ", NULL, NULL, rt.electronic, rt.supervise";

    /**
     * Builds a CASE that maps each TicketTypeInfo key to its letter; it runs once, while the
     * static RECEIPTTYPE_COLUMNS is initialised. A rt.type with no enum constant falls to ELSE and
     * reads NULL, so such a receipt type never equals a letter that getRefundReceiptType or
     * getReceiptTypes is given.
     */
    private static String letterOfType() {
        StringBuilder sb = new StringBuilder("CASE rt.type");
        for (TicketTypeInfo t : TicketTypeInfo.values()) {
            sb.append(" WHEN ").append(t.getKey()).append(" THEN '").append(t.getTypeLetter()).append("'");
        }
        return sb.append(" ELSE NULL END").toString();
    }
    /**
     * The LEFT JOIN keeps receipt types whose type has no fiscal row; their rft columns read NULL,
     * which the COALESCEs of RECEIPTTYPE_COLUMNS turn into FALSE and which makes "rft.govt_id IS
     * NOT NULL" false.
     */
    private static final String RECEIPTTYPE_FROM =
            " FROM receipttypes rt LEFT JOIN receiptfiscaltypes rft ON rt.type = rft.id ";
    /**
     * Thirty-one columns for CustomerInfoExt's reader, in its order; the last two are constants
     * (0.0 and NULL) that fill reader fields with no customers column behind them.
     */
    private static final String CUSTOMER_COLUMNS =
            "c.id, c.searchkey, c.taxid, c.name, it.name, c.taxcategory, tc.name, tc.govt_id, c.card, c.maxdebt, "
            + "c.address, c.address2, c.postal, c.city, c.region, c.country, c.firstname, c.lastname, c.email, "
            + "c.phone, c.phone2, c.fax, c.notes, c.visible, c.curdate, c.curdebt, c.idtype, c.pricelist, c.type, "
            + "0.0, NULL";
    /**
     * LEFT JOINs so a customer with no tax category or id type is still found, with NULL for the
     * joined names and tax authority code.
     */
    private static final String CUSTOMER_FROM =
            " FROM customers c LEFT JOIN taxcustcategories tc ON c.taxcategory = tc.id "
            + "LEFT JOIN idtype it ON c.idtype = it.id ";
    /**
     * Ten columns for PaymentMethodExt's reader, shared by the list of active methods and the
     * lookup by id so both build the same object.
     */
    private static final String PAYMENTMETHOD_COLUMNS = "id, name, paymenttype, resourcevoucher, resourcepaymentchange, image, "
            + "payment_order, supervision, subtype, extrafield";

    /**
     * Sentences prepared once in init and reused on every call; each stays null until init has
     * run.
     */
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
    private SentenceList paymentsInCash;
    private SentenceFind cashHasDeclarationsFind;
    private SentenceFind cashHasMovementsFind;
    private SentenceExec deleteCashDeclarationExec;

    /** Creates a new instance of DataLogicSales */
    public DataLogicSales() {
    }

    /**
     * Builds the cached sentences; it is reached through BeanFactoryDataSingle.init(AppView) with
     * the application's session and must run before any other method.
     */
    @Override
    public void init(Session s) {
        // Stored before anything else because every sentence built below, and every one built
        // later per call, takes this session.
        this.s = s;

        // the sell price with the product's taxes: its percentages, then its fixed amounts (a tax's own value, or a rate that is no percentage)
        String productSql = "SELECT " + PRODUCT_COLUMNS + "%s, COALESCE(pp.pricesell, p.pricesell) * (1 + COALESCE((SELECT SUM(t.rate) "
                + "FROM products_taxes pt INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = p.id AND COALESCE(pt.value, 0) = 0 AND t.ispercent), 0)) "
                + "+ COALESCE((SELECT SUM(CASE WHEN COALESCE(pt.value, 0) <> 0 THEN pt.value ELSE t.rate END) FROM products_taxes pt "
                + "INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = p.id AND NOT (COALESCE(pt.value, 0) = 0 AND t.ispercent)), 0), " + PRODUCT_STOCK
                + "FROM products p LEFT JOIN products_prices pp ON pp.product = p.id AND pp.pricelist = " + PRICELIST_OR_DEFAULT + " %s";
        // productSql is a template: its first %s becomes a quantity column and its second the
        // WHERE tail, and its ? marks bind in text order, the quantity's first, then the price
        // list, then the WHERE's. The taxed price multiplies the list price by one plus the rates
        // of percentage taxes that have no own value, then adds every other tax's value or rate: a
        // price of 100 with a 0.21 percentage tax and a tax whose value is 5 gives 100 × 1.21 + 5
        // = 126.
        SerializerRead productRead = new SerializerReadClass(ProductInfoExt.class);
        // A barcode is the product's own code or one of its additional codes, whose quantity it
        // takes (a pack code stands for the pack).
        productByCode = new PreparedSentence(s, String.format(productSql,
                "COALESCE((SELECT pc.quantity FROM products_codes pc WHERE pc.product = p.id AND pc.code = ? LIMIT 1), 1.0)",
                "WHERE p.code = ? OR p.id IN (SELECT pc.product FROM products_codes pc WHERE pc.code = ?) "
                + "ORDER BY CASE WHEN p.code = ? THEN 0 ELSE 1 END LIMIT 1"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING), productRead);
        // With "1.0" in the first slot no ? comes before the price list, so the arguments are
        // price list, then reference; LIMIT 1 without ORDER BY takes one match when references
        // repeat.
        productByReference = new PreparedSentence(s, String.format(productSql, "1.0", "WHERE p.reference = ? LIMIT 1"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), productRead);
        // Matches the code of any supplier; getProductInfoBySuppCode with a supplier id narrows it
        // through verifySuppCode instead.
        productBySuppCode = new PreparedSentence(s, String.format(productSql, "1.0",
                "WHERE p.id IN (SELECT ps.product FROM products_suppliers ps WHERE ps.suppcode = ?) LIMIT 1"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), productRead);
        // No LIMIT, since the id picks one product; the arguments are again price list, then id.
        productById = new PreparedSentence(s, String.format(productSql, "1.0", "WHERE p.id = ?"),
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), productRead);
        // The price of the list asked, else the product's own sell price.
        productPrice = new PreparedSentence(s, "SELECT COALESCE((SELECT pp.pricesell FROM products_prices pp WHERE pp.product = p.id "
                + "AND pp.pricelist = " + PRICELIST_OR_DEFAULT + "), p.pricesell) FROM products p WHERE p.id = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), new SerializerReadBasic(new Datas[]{Datas.DOUBLE}));
        // UNION removes duplicate ids, so a code that is both a product's own code and one of its
        // additional codes gives one row; LIMIT 1 applies to the whole union, with no order
        // between the two sources.
        productIdByCode = new PreparedSentence(s, "SELECT p.id FROM products p WHERE p.code = ? "
                + "UNION SELECT pc.product FROM products_codes pc WHERE pc.code = ? LIMIT 1",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE);

        // Ordered by rateorder then id for a stable order; pt.value is the product's own fixed
        // amount for the tax, read by getSerializerReadWithValue, and NULL when the product uses
        // the tax's rate.
        productTaxes = new PreparedSentence(s, "SELECT " + TAX_COLUMNS + ", pt.value FROM products_taxes pt "
                + "INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = ? ORDER BY t.rateorder, t.id",
                SerializerWriteString.INSTANCE, TaxInfo.getSerializerReadWithValue());
        // The same list limited to taxes with one tax authority code; arguments are product, then
        // code.
        productTaxesByGovtId = new PreparedSentence(s, "SELECT " + TAX_COLUMNS + ", pt.value FROM products_taxes pt "
                + "INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = ? AND t.govt_id = ? ORDER BY t.rateorder, t.id",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), TaxInfo.getSerializerReadWithValue());
        // Read without pt.value, so the TaxInfo carries no product value; getTaxInfo, getTax and
        // savedLineTaxes use it.
        taxById = new PreparedSentence(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.id = ?",
                SerializerWriteString.INSTANCE, TaxInfo.getSerializerRead());
        // The six columns map by position, 1 to 6, straight into ThirdPartyInfo's constructor.
        thirdPartyById = new PreparedSentence(s, "SELECT id, name, taxid, taxcategory, address, symbol FROM thirdparties WHERE id = ?",
                SerializerWriteString.INSTANCE, (DataRead dr) -> new ThirdPartyInfo(dr.getString(1), dr.getString(2),
                        dr.getString(3), dr.getString(4), dr.getString(5), dr.getString(6)));

        // A lookup by primary key, so one customer or none; customerPerceptions below binds the
        // general type id before the customer id.
        customerExtById = new PreparedSentence(s, "SELECT " + CUSTOMER_COLUMNS + CUSTOMER_FROM + "WHERE c.id = ?",
                SerializerWriteString.INSTANCE, new SerializerReadClass(CustomerInfoExt.class));
        // The perceptions the customer holds today: at the perception's own rate in the general mode, else at the customer's.
        customerPerceptions = new PreparedSentence(s, "SELECT pe.id perceptionid, pe.name, pe.description, pe.enrollmentstatus, "
                + "CASE WHEN cp.type = ? THEN pe.perceptionindex ELSE COALESCE(cp.perceptionindex, pe.perceptionindex) END perceptionindex, "
                + "pe.minimumamount, pe.taxablebasisindex, pe.province, pe.taxid tax_id, pe.extrafield, "
                + "pe.rg govt_rg, pe.applicationtype FROM customers_perceptions cp INNER JOIN perceptions pe ON cp.perception = pe.id "
                + "WHERE cp.customer = ? AND (cp.datefrom IS NULL OR cp.datefrom <= CURRENT_TIMESTAMP) "
                + "AND (cp.dateto IS NULL OR cp.dateto >= CURRENT_DATE)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), PerceptionInfo.getSerializerRead());

        // One receipt type by id, with its fiscal flags and letter worked out by
        // RECEIPTTYPE_COLUMNS.
        receiptTypeById = new PreparedSentence(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM + "WHERE rt.id = ?",
                SerializerWriteString.INSTANCE, ReceiptTypeInfo.getSerializerRead());
        // Several receipt types can share a tax authority code; the one with the lowest order is
        // returned.
        receiptTypeByGovtId = new PreparedSentence(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM
                + "WHERE rft.govt_id = ? ORDER BY rt.\"order\" LIMIT 1",
                SerializerWriteString.INSTANCE, ReceiptTypeInfo.getSerializerRead());
        // A parameterless StaticSentence of every active credit-note type that is for sale, in
        // order; getRefundReceiptType filters it by letter in Java.
        refundReceiptTypes = new StaticSentence(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM
                + "WHERE rft.iscredit = TRUE AND rt.active = TRUE AND rt.forsale = TRUE ORDER BY rt.\"order\"",
                null, ReceiptTypeInfo.getSerializerRead());

        // Eighteen columns read as a plain Object[]; loadTicket reads indexes 0 to 11. The inner
        // join means a ticket with no receipts row is not found, while the LEFT JOIN keeps a
        // ticket with no person, leaving indexes 6 and 7 NULL.
        ticketHeader = new PreparedSentence(s, "SELECT t.id, t.tickettype, t.ticketid, r.datenew, r.money, r.attributes, "
                + "pe.id, pe.name, t.customer, t.receipt_type, t.emitter, t.cae, NULL, NULL, NULL, NULL, NULL, NULL "
                + "FROM receipts r INNER JOIN tickets t ON r.id = t.id LEFT JOIN people pe ON t.person = pe.id WHERE t.id = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.INT, Datas.INT, Datas.TIMESTAMP, Datas.STRING, Datas.BYTES,
                    Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING,
                    Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING}));
        // Lines in line order; the seventh column is a NULL DOUBLE and loadTicket reads indexes 0
        // to 5 only.
        ticketLines = new PreparedSentence(s, "SELECT l.line, l.product, l.attributesetinstance_id, l.units, l.price, "
                + "l.attributes, NULL FROM ticketlines l WHERE l.ticket = ? ORDER BY l.line",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.INT, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.BYTES, Datas.DOUBLE}));
        // No ORDER BY, so loadTicket receives the payments in whatever order the database returns
        // them.
        ticketPayments = new PreparedSentence(s, "SELECT p.payment, p.total, p.paymentmethod, p.transid FROM payments p WHERE p.receipt = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{
                    Datas.STRING, Datas.DOUBLE, Datas.STRING, Datas.STRING}));
        // The ticket with the latest receipt date in the cash session; when two share the latest
        // datenew, either may be returned.
        lastTicketOfCash = new PreparedSentence(s, "SELECT t.id FROM tickets t INNER JOIN receipts r ON r.id = t.id "
                + "WHERE r.money = ? ORDER BY r.datenew DESC LIMIT 1", SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE);
        // Numbers run per receipt type and emitter: with tickets 1 to 41 saved for a type and
        // emitter the result is 42, and with none it is 1. A NULL receipt type or emitter matches
        // no row, so such a ticket is always numbered 1.
        nextTicketNumber = new PreparedSentence(s, "SELECT COALESCE(MAX(t.ticketid), 0) + 1 FROM tickets t "
                + "WHERE t.receipt_type = ? AND t.emitter = ?", new SerializerWriteBasic(Datas.STRING, Datas.INT),
                SerializerReadInteger.INSTANCE);
        // Counts tickets with this receipt type, emitter and number; existsTicket turns any count
        // above zero into true.
        ticketExists = new PreparedSentence(s, "SELECT COUNT(*) FROM tickets t WHERE t.receipt_type = ? AND t.emitter = ? AND t.ticketid = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.INT), SerializerReadInteger.INSTANCE);

        // Active movement types of one kind, such as the kinds writeCashMovement tests ("out",
        // "payment"), in name order.
        cashMovementTypes = new PreparedSentence(s, "SELECT id, name, type, active, isfiscal, isposmovement, ishubmovement "
                + "FROM cashmovementtype WHERE type = ? AND active = TRUE ORDER BY name",
                SerializerWriteString.INSTANCE, CashMovementTypeInfo.getSerializerRead());
        // Active payment methods in name order, read with the same columns as findPaymentMethod.
        paymentMethodsExt = new StaticSentence(s, "SELECT " + PAYMENTMETHOD_COLUMNS + " FROM paymentmethods WHERE active = TRUE ORDER BY name",
                null, PaymentMethodExt.getSerializerRead());
        // Grouped by method id, falling back to the payment name when no method was saved, so each
        // key appears once with its net total; cash movement payments already carry a sign from
        // writeCashMovement, so withdrawals subtract.
        paymentsInCash = new PreparedSentence(s, "SELECT COALESCE(p.paymentmethod, p.payment), SUM(p.total) FROM payments p INNER JOIN receipts r ON p.receipt = r.id "
                + "WHERE r.money = ? GROUP BY COALESCE(p.paymentmethod, p.payment)",
                SerializerWriteString.INSTANCE, PaymentInfoInCash.getSerializerRead());
        // The person is bound twice for "? IS NULL OR person = ?": a null person counts every
        // declaration of the session, otherwise only that person's.
        cashHasDeclarationsFind = new PreparedSentence(s, "SELECT COUNT(*) FROM cashdeclaration WHERE money = ? AND (? IS NULL OR person = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE);
        // Movements are tied to sessions through their receipts, so the session and person are
        // those of the movement's receipts row, with the same null person rule.
        cashHasMovementsFind = new PreparedSentence(s, "SELECT COUNT(*) FROM cashmovement cm INNER JOIN receipts r ON cm.receipt = r.id "
                + "WHERE r.money = ? AND (? IS NULL OR r.person = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE);
        // Same null person rule as the count above: a null person deletes every declaration of the
        // session.
        deleteCashDeclarationExec = new PreparedSentence(s, "DELETE FROM cashdeclaration WHERE money = ? AND (? IS NULL OR person = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING));
    }

    /**
     * The session init stored; null before init runs.
     */
    public Session getSession() {
        return s;
    }

    // ------------------------------------------------------------------ products

    /**
     * The product whose code, reference or supplier code is the given one, priced in the given
     * price list (the default one when null); null when no product matches.
     */
    public ProductInfoExt getProductInfoByCriteria(String code, ProductsSearchSequence seq, String priceListId) throws BasicException {
        // A null or blank code returns null without running a query.
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        // A null sequence searches by barcode; CODE, and any value without its own case, fall to
        // the default branch.
        switch (seq == null ? ProductsSearchSequence.CODE : seq) {
            case REFERENCE:
                return getProductInfoByReference(code, priceListId);
            case SUPPLIER_CODE:
                return getProductInfoBySuppCode(code, priceListId);
            case ID:
                return getProductInfo(code, priceListId);
            default:
                return getProductInfoByCode(code, priceListId);
        }
    }

    public ProductInfoExt getProductInfoByCode(String code) throws BasicException {
        return getProductInfoByCode(code, (String) null);
    }

    public ProductInfoExt getProductInfoByCode(String code, String priceListId) throws BasicException {
        // The code is bound four times because productByCode uses it in the quantity subquery, the
        // own-code test, the additional-code test and the ORDER BY that puts an own-code match
        // first; the price list goes second, as in productSql. If "779" is product A's code and a
        // pack code of product B, A is returned with quantity 1.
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
        // The price list goes first because productByReference has one ? before its WHERE, the
        // price list's.
        return (ProductInfoExt) productByReference.find(priceListId, reference);
    }

    public ProductInfoExt getProductInfoByReference(String reference, String priceListId, String location, Object unused) throws BasicException {
        return getProductInfoByReference(reference, priceListId);
    }

    public ProductInfoExt getProductInfoBySuppCode(String suppCode, String priceListId) throws BasicException {
        // Price list first, then supplier code, matching the order of the ? marks in
        // productBySuppCode.
        return (ProductInfoExt) productBySuppCode.find(priceListId, suppCode);
    }

    public ProductInfoExt getProductInfo(String id) throws BasicException {
        return getProductInfo(id, null);
    }

    public ProductInfoExt getProductInfo(String id, String priceListId) throws BasicException {
        // Price list, then id; a null price list falls to the first active list by order through
        // PRICELIST_OR_DEFAULT.
        return (ProductInfoExt) productById.find(priceListId, id);
    }

    public ProductInfoExt getProductInfo(String id, String priceListId, String location) throws BasicException {
        return getProductInfo(id, priceListId);
    }

    public boolean existsProductByCodeOrAdditionalCode(String code) throws BasicException {
        // True when the code is a product's own code or one of its additional codes, since
        // productIdByCode gives null only when neither matches.
        return getProductIDByCodeOrAdditionalCode(code) != null;
    }

    public String getProductIDByCodeOrAdditionalCode(String code) throws BasicException {
        // The code is bound twice, once for each half of the UNION.
        return (String) productIdByCode.find(code, code);
    }

    /** Net sell price of the product in the default price list; NaN when there is no such product. */
    public double findProductPrice(String productId) throws BasicException {
        return findProductPrice(productId, null);
    }

    /** Net sell price of the product in the given price list; NaN when there is no such product. */
    public double findProductPrice(String productId, String priceListId) throws BasicException {
        // productPrice reads one DOUBLE: no product means no row, and a NULL price means row[0] is
        // null; both become NaN, so a missing price is told apart from a price of zero.
        Object[] row = (Object[]) productPrice.find(priceListId, productId);
        return row == null || row[0] == null ? Double.NaN : (Double) row[0];
    }

    /** The taxes of the product, each with the product's fixed value of it. */
    public List<TaxInfo> getProdutcTaxes(String productId) throws BasicException {
        // Taxes ordered by rateorder then id, each carrying the product's fixed value for it when
        // it has one.
        return productTaxes.list(productId);
    }

    public List<TaxInfo> getProdutcTaxes(String productId, String taxGovtId) throws BasicException {
        // Product first, then the tax authority code, matching productTaxesByGovtId's ? order.
        return productTaxesByGovtId.list(productId, taxGovtId);
    }

    public TaxInfo getTaxInfo(String id) throws BasicException {
        return (TaxInfo) taxById.find(id);
    }

    /**
     * Same result as getTaxInfo.
     */
    public TaxInfo getTax(String id) throws BasicException {
        return getTaxInfo(id);
    }

    public ThirdPartyInfo findThirdParty(String id) throws BasicException {
        // A null id returns null without running a query.
        return id == null ? null : (ThirdPartyInfo) thirdPartyById.find(id);
    }

    public SentenceList getTaxList() {
        // A new sentence on each call, over every tax in name order; nothing is cached.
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

    /**
     * Every price list, active or not, in list order then name.
     */
    public SentenceList getPriceList() {
        return new StaticSentence(s, "SELECT id, name FROM pricelist ORDER BY listorder, name", null,
                new SerializerReadClass(PriceListInfo.class));
    }

    /**
     * Only people marked visible, in name order.
     */
    public SentenceList getUserList() {
        return new StaticSentence(s, "SELECT id, name FROM people WHERE visible = TRUE ORDER BY name", null,
                new SerializerReadClass(UserInfo.class));
    }

    // ------------------------------------------------------------------ customers

    /** The customer with its tax condition; null when there is no such customer. */
    public CustomerInfoExt loadCustomerExt(String id) throws BasicException {
        // One customer by primary key, read with CUSTOMER_COLUMNS; null when the id is unknown.
        return (CustomerInfoExt) customerExtById.find(id);
    }

    /** The customer of this card. */
    public CustomerInfoExt findCustomerExt(String card) throws BasicException {
        // Built on each call, unlike customerExtById, and read with the same columns and reader.
        return (CustomerInfoExt) new PreparedSentence(s, "SELECT " + CUSTOMER_COLUMNS + CUSTOMER_FROM + "WHERE c.card = ?",
                SerializerWriteString.INSTANCE, new SerializerReadClass(CustomerInfoExt.class)).find(card);
    }

    public List<PerceptionInfo> getAssociatedPerceptionsList(String customerId) throws BasicException {
        // The first argument fills the cp.type test: a customers_perceptions row of the general
        // type takes the perception's own index, any other type takes the customer's index when it
        // is set. Only rows whose datefrom has passed and whose dateto is not before today count.
        return customerPerceptions.list(TypePriority.GENERAL.getId(), customerId);
    }

    // ------------------------------------------------------------------ receipt types

    public ReceiptTypeInfo getReceiptType(String id) throws BasicException {
        // Null when no receipt type has that id.
        return (ReceiptTypeInfo) receiptTypeById.find(id);
    }

    public ReceiptTypeInfo getReceiptTypeByGovtId(String govtId) throws BasicException {
        // Through receiptTypeByGovtId, the receipt type with the lowest order among those of that
        // tax authority code.
        return (ReceiptTypeInfo) receiptTypeByGovtId.find(govtId);
    }

    /** The active credit note receipt type of the given letter; null when there is none. */
    public ReceiptTypeInfo getRefundReceiptType(String letter) throws BasicException {
        // Lists every active credit-note type each call and returns the first, in receipt type
        // order, whose letter equals the one given; a null letter matches none, since equals(null)
        // is false.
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
        // No location means writeTicket moves no stock and creates no dispatch for a remito.
        saveTicket(ticket, null);
    }

    public void saveTicket(final TicketInfo ticket, final String location) throws BasicException {
        // exec() runs with no parameters, so params is unused in execInTransaction and the ticket
        // and location come from the enclosing final variables; writeTicket's statements all run
        // inside this one transaction.
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                writeTicket(ticket, location);
                return 0;
            }
        }.exec();
    }

    private void writeTicket(TicketInfo ticket, String location) throws BasicException {
        // A ticket with no receipt type saves NULL as its receipt_type, and nextTicketNumber then
        // numbers it 1.
        String receiptType = ticket.getReceiptTypeInfo() == null ? null : ticket.getReceiptTypeInfo().getId();
        // Zero means not numbered yet; a ticket that arrives with a number keeps it, and it is
        // written as is.
        if (ticket.getTicketId() == 0) {
            Integer next = (Integer) nextTicketNumber.find(receiptType, ticket.getEmitter());
            // MAX over no rows still yields one row, so a null here only stands for a row that did
            // not come back; 1 is the fallback.
            ticket.setTicketId(next == null ? 1 : next);
        }
        // What the tickets table has no column for travels in the receipt's properties.
        ticket.setProperty("ticket.cae_expiration", ticket.getCaeExpiration());
        ticket.setProperty("ticket.caea", ticket.getCaea());
        ticket.setProperty("reference_ticket_type", ticket.getReferenceTicketType());
        ticket.setProperty("reference_ticket_emitter", ticket.getReferenceTicketEmitter());
        ticket.setProperty("reference_ticket_number", ticket.getReferenceTicketNumber());
        // These properties are set before propertiesBytes serialises them into receipts.attributes
        // below, and loadTicket reads the same six keys back after loading the XML.
        ticket.setProperty("ticket.observations", ticket.getObservations());
        // A customer payment shares its receipt (and payments) with the cash movement saved first.
        boolean receiptSaved = positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM receipts WHERE id = ?",
                SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(ticket.getId()));
        // When the receipt already exists its row and payments stay as written earlier; only the
        // ticket, CAEA rows, lines, taxes, stock, dispatches and customer debt are added, and no
        // second receipts row with the same id is inserted.
        if (!receiptSaved) {
            // The receipt takes the ticket's id, its cash session, its date, its serialised
            // properties and the user's id, NULL when the ticket has no user.
            new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, attributes, person) VALUES (?, ?, ?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.BYTES, Datas.STRING))
                    .exec(ticket.getId(), ticket.getActiveCash(), ticket.getDate(), propertiesBytes(ticket),
                            ticket.getUser() == null ? null : ticket.getUser().getId());
        }
        // tickets uses the receipt's id, which ticketHeader and the other ticket queries join on.
        new PreparedSentence(s, "INSERT INTO tickets (id, tickettype, ticketid, person, customer, receipt_type, emitter, cae) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT,
                        Datas.STRING))
                .exec(ticket.getId(), ticket.getTicketType(), ticket.getTicketId(),
                        ticket.getUser() == null ? null : ticket.getUser().getId(), ticket.getCustomerId(), receiptType,
                        ticket.getEmitter(), ticket.getCae());
        // Only a non-empty CAEA code leads to the two CAEA inserts; a null or empty one skips
        // both.
        if (ticket.getCaea() != null && !ticket.getCaea().isEmpty()) {
            // A receipt issued under a CAEA waits in tickets_caea to be informed; its number is the
            // last one used for the fiscal type at that CAEA point of sale.
            String posCaea = String.valueOf(ticket.getEmitter());
            // The emitter number, as text, is the CAEA point of sale in both tickets_caea and
            // caeanumber.
            new PreparedSentence(s, "INSERT INTO tickets_caea (id, caea, poscaea) VALUES (?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING))
                    .exec(ticket.getId(), ticket.getCaea(), posCaea);
            // An upsert that keeps the highest number per fiscal type and point of sale: with 57
            // stored and this ticket numbered 55, GREATEST keeps 57. A receipt type with no fiscal
            // type inserts nothing because the SELECT finds no row.
            new PreparedSentence(s, "INSERT INTO caeanumber (receipttype, poscaea, number_id) SELECT rt.type, ?, ? FROM receipttypes rt "
                    + "WHERE rt.id = ? AND rt.type IS NOT NULL ON CONFLICT (receipttype, poscaea) "
                    + "DO UPDATE SET number_id = GREATEST(COALESCE(caeanumber.number_id, 0), EXCLUDED.number_id)",
                    new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.STRING))
                    .exec(posCaea, ticket.getTicketId(), receiptType);
        }

        // Prepared once and run for each line; description takes the product name the line holds
        // at sale time.
        SentenceExec lineInsert = new PreparedSentence(s, "INSERT INTO ticketlines (ticket, line, product, attributesetinstance_id, "
                + "description, units, price, taxid, taxvalue, attributes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE,
                        Datas.DOUBLE, Datas.STRING, Datas.DOUBLE, Datas.BYTES));
        // Stock moves only when the receipt type is marked to move stock and a location was given.
        boolean moveStock = ticket.getReceiptTypeInfo() != null && ticket.getReceiptTypeInfo().isStock() && location != null;
        for (TicketLineInfo l : ticket.getLines()) {
            // Only the first tax of the line goes into ticketlines.taxid; every tax of the line
            // goes into taxlines below.
            String taxid = l.getTaxes().isEmpty() ? null : l.getTaxes().get(0).getId();
            // units2 travels in the line's attributes because ticketlines has no column for it; it
            // is set before getAttributesBytes serialises them, and loadTicket parses it back with
            // 0 as default.
            l.setProperty("units2", Double.toString(l.getUnits2()));
            // taxvalue is the line's taxed price minus its price, e.g. 121 − 100 = 21.
            lineInsert.exec(ticket.getId(), l.getTicketLine(), l.getProductID(), l.getProductAttSetInstId(), l.getProductName(),
                    l.getMultiply(), l.getPrice(), taxid, l.getPriceTax() - l.getPrice(), l.getAttributesBytes());
            // Lines with no product, such as discounts or surcharges, move no stock; sold units
            // leave the location as a negative quantity, so 3 units sold write -3.
            if (moveStock && l.getProductID() != null) {
                moveStock(l.getProductID(), l.getProductAttSetInstId(), location, -l.getMultiply(), l.getPrice(), ticket.getDate());
            }
        }

        // Prepared once; each row gets a fresh random id, so saving the same ticket twice would
        // not collide on taxlines ids.
        SentenceExec taxInsert = new PreparedSentence(s, "INSERT INTO taxlines (id, receipt, line, taxid, perceptionid, base, amount) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE));
        for (TicketLineInfo l : ticket.getLines()) {
            for (TaxInfo t : l.getTaxes()) {
                // The TicketTaxInfo built from the line's base for this tax and its units gives
                // the base (getSubTotal) and amount (getTax) stored; savedLineTaxes later rebuilds
                // a perception's rate as amount ÷ base from them.
                TicketTaxInfo tt = new TicketTaxInfo(t, l.getTicketLine(), l.getTaxBase(t), l.getMultiply());
                taxInsert.exec(UUID.randomUUID().toString(), ticket.getId(), l.getTicketLine(), t.getId(), t.getPerceptionId(),
                        tt.getSubTotal(), tt.getTax());
            }
        }

        // a remito sold from the till is its own dispatch (the one a distribution delivers)
        if (location != null && ticket.getReceiptTypeInfo() != null
                && TicketTypeInfo.TICKET_REMITO.getKey().equals(ticket.getReceiptTypeInfo().getType())) {
            // d has the 33 slots of DISPATCH_FIELDS; slots not set stay null and are written as
            // NULL, including location_destination (slot 5).
            Object[] d = new Object[DISPATCH_FIELDS.length];
            d[0] = UUID.randomUUID().toString();
            // dispdate and dispcreatedate both take the ticket's date.
            d[1] = d[2] = ticket.getDate();
            // The reason is the OUT_SALE movement type, which getDispatches leaves out of its list
            // unless asked for sales.
            d[3] = ar.com.quabedex.pos.inventory.ReasonType.MovementType.OUT_SALE.getId();
            // The till's location is the origin of the goods.
            d[4] = location;
            // The dispatch takes the ticket's emitter and number as its own.
            d[6] = ticket.getEmitter();
            d[7] = ticket.getTicketId();
            // invoiceprinted (25) and createdautomatic (32) are false.
            d[25] = d[32] = false;
            d[26] = ticket.getUser() == null ? null : ticket.getUser().getId();
            d[27] = ticket.getCustomerId();
            // reference_ticket (29) ties the dispatch to this ticket; getDispatchId and the
            // distributions query follow it back.
            d[29] = ticket.getId();
            d[30] = receiptType;
            // The cast to Object passes the array as one params object, which
            // SerializerWriteBasicExt reads by the slots in DISPATCH_WRITE, instead of spreading
            // it as varargs.
            new PreparedSentence(s, DISPATCH_INSERT, new SerializerWriteBasicExt(DISPATCH_DATAS, DISPATCH_WRITE)).exec((Object) d);
        }

        // the dispatches this ticket invoices are invoiced now
        for (DispatchInfo d : ticket.getDispatchInfoList()) {
            // status 1 marks the dispatch ticket as invoiced; getPendingInvoice lists only status
            // 0, so it no longer appears there.
            new PreparedSentence(s, "UPDATE tickets SET status = 1 WHERE id = ?", SerializerWriteString.INSTANCE).exec(d.getId());
        }

        // Prepared once for all payments; transid keeps the transaction id, which loadTicket hands
        // to magcard, electronic and debt payments.
        SentenceExec paymentInsert = new PreparedSentence(s, "INSERT INTO payments (id, receipt, payment, paymentmethod, total, transid) "
                + "VALUES (?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.STRING));
        // Sums only the payments named DEBT, with their own sign.
        double debt = 0.0;
        for (PaymentInfo p : ticket.getPayments()) {
            // Payments of a receipt saved earlier are not written again, but they still count
            // toward the debt below.
            if (!receiptSaved) {
                paymentInsert.exec(UUID.randomUUID().toString(), ticket.getId(), p.getName(),
                        p.getPaymentMethod() == null ? null : p.getPaymentMethod().getId(), p.getTotal(), p.getTransactionID());
            }
            if (PaymentTypesEnum.DEBT.getValue().equals(p.getName())) {
                debt += p.getTotal();
            }
        }

        // The customer's account: a sale on account adds to the debt; a customer payment receipt
        // (ticket type 2) carries the debt its caller worked out.
        if (ticket.getCustomer() != null && (debt != 0.0 || ticket.getTicketType() == 2)) {
            // For type 2 the customer's curdebt is taken as already worked out; otherwise the debt
            // on account is added: a customer owing 300 who buys 50 on account ends at 350. The
            // in-memory customer is updated too, so the ticket holds the new balance and date.
            double curdebt = ticket.getTicketType() == 2 ? ticket.getCustomer().getCurdebt() : ticket.getCustomer().getCurdebt() + debt;
            ticket.getCustomer().setCurdebt(curdebt);
            ticket.getCustomer().setCurdate(ticket.getDate());
            // Writes the same balance and the ticket's date to the customers row.
            new PreparedSentence(s, "UPDATE customers SET curdebt = ?, curdate = ? WHERE id = ?",
                    new SerializerWriteBasic(Datas.DOUBLE, Datas.TIMESTAMP, Datas.STRING))
                    .exec(curdebt, ticket.getDate(), ticket.getCustomerId());
        }
    }

    /**
     * Logs the movement in stockdiary and adds the units to stockcurrent; negative units take
     * stock away.
     */
    private void moveStock(String product, String attsetinst, String location, double units, double price, Date date) throws BasicException {
        // The reason is -1 for an outgoing movement and 1 for an incoming one, taken from the sign
        // of the units; the row gets a random id.
        new PreparedSentence(s, "INSERT INTO stockdiary (id, datenew, reason, location, product, attributesetinstance_id, units, price) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING,
                        Datas.DOUBLE, Datas.DOUBLE))
                .exec(UUID.randomUUID().toString(), date, units < 0 ? -1 : 1, location, product, attsetinst, units, price);
        // IS NOT DISTINCT FROM matches a NULL attribute set instance with a NULL one, which "="
        // would not, so products without attributes find their row.
        int n = new PreparedSentence(s, "UPDATE stockcurrent SET units = units + ? WHERE location = ? AND product = ? "
                + "AND attributesetinstance_id IS NOT DISTINCT FROM ?",
                new SerializerWriteBasic(Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING))
                .exec(units, location, product, attsetinst);
        // No row yet for this location, product and instance: the first movement creates it with
        // the units as its stock, e.g. -2 after selling two of a product never stocked there.
        if (n == 0) {
            new PreparedSentence(s, "INSERT INTO stockcurrent (location, product, attributesetinstance_id, units) VALUES (?, ?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE))
                    .exec(location, product, attsetinst, units);
        }
    }

    /**
     * Serialises the ticket's properties as UTF-8 XML for receipts.attributes; loadTicket reads
     * them back with loadFromXML.
     */
    private static byte[] propertiesBytes(TicketInfo ticket) {
        try {
            java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
            ticket.getProperties().storeToXML(o, null, "UTF-8");
            return o.toByteArray();
        } catch (java.io.IOException e) {
            // Writing into a ByteArrayOutputStream does not fail, so null is only a fallback,
            // stored as NULL attributes.
            return null;
        }
    }

    /**
     * Keeps a ticket deleted before it was closed: its header and lines go to the void tables,
     * so the cash reports can count them.
     */
    public void saveCanceledTicket(final TicketInfo ticket, final String location) throws BasicException {
        // Unlike saveTicket, no ticket number, taxes, payments or stock are written, and the date
        // is the moment of cancelling, not the ticket's date.
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                // the cash reports find the cancelled tickets of a session through their receipts
                String money = ticket.getActiveCash() != null ? ticket.getActiveCash() : activeCash();
                // NULL person when the ticket has no user.
                String person = ticket.getUser() == null ? null : ticket.getUser().getId();
                // One timestamp shared by the receipts and void_tickets rows.
                Date date = new Date();
                new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, attributes, person) VALUES (?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.BYTES, Datas.STRING))
                        .exec(ticket.getId(), money, date, propertiesBytes(ticket), person);
                new PreparedSentence(s, "INSERT INTO void_tickets (id, datenew, money, person) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP, Datas.STRING, Datas.STRING))
                        .exec(ticket.getId(), date, money, person);
                // Prepared once for all the lines; only product, units, price and tax difference
                // are kept per line.
                SentenceExec lineInsert = new PreparedSentence(s, "INSERT INTO void_ticketlines (ticket, line, product, units, price, "
                        + "taxvalue) VALUES (?, ?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE));
                for (TicketLineInfo l : ticket.getLines()) {
                    // taxvalue is again the taxed price minus the price, as writeTicket stores it.
                    lineInsert.exec(ticket.getId(), l.getTicketLine(), l.getProductID(), l.getMultiply(), l.getPrice(), l.getPriceTax() - l.getPrice());
                }
                return 0;
            }
        }.exec();
    }

    /** A saved ticket with its lines (and their taxes) and payments; null when there is none. */
    public TicketInfo loadTicket(String id) throws BasicException {
        // Reads the header by id; a ticket with no receipts row is not found because the join is
        // inner.
        Object[] h = (Object[]) ticketHeader.find(id);
        if (h == null) {
            return null;
        }
        TicketInfo t = new TicketInfo();
        t.setId((String) h[0]);
        // A NULL ticket type reads as 0.
        t.setTicketType(h[1] == null ? 0 : (Integer) h[1]);
        t.setTicketId((Integer) h[2]);
        t.setDate((Date) h[3]);
        t.setActiveCash((String) h[4]);
        // The properties are loaded before the setters below, which read the CAE expiration, CAEA,
        // references and observations back out of them.
        if (h[5] != null) {
            try {
                t.getProperties().loadFromXML(new java.io.ByteArrayInputStream((byte[]) h[5]));
            } catch (java.io.IOException e) {
                // a ticket whose properties cannot be read keeps none
            }
        }
        // The user is rebuilt from the joined people row's id and name only.
        if (h[6] != null) {
            t.setUser(new UserInfo((String) h[6], (String) h[7]));
        }
        // The customer and receipt type come from extra queries, so they show their current rows,
        // e.g. the customer's present debt, not their state when the ticket was sold.
        if (h[8] != null) {
            t.setCustomer(loadCustomerExt((String) h[8]));
        }
        if (h[9] != null) {
            t.setReceiptTypeInfo(getReceiptType((String) h[9]));
        }
        // The emitter is read as saved in tickets.emitter.
        t.setEmitter((Integer) h[10]);
        t.setCae((String) h[11]);
        t.setCaeExpiration(t.getProperty("ticket.cae_expiration"));
        t.setCaea(t.getProperty("ticket.caea"));
        t.setReferenceTicketType(t.getProperty("reference_ticket_type"));
        t.setReferenceTicketEmitter(t.getProperty("reference_ticket_emitter"));
        t.setReferenceTicketNumber(t.getProperty("reference_ticket_number"));
        t.setObservations(t.getProperty("ticket.observations"));

        List<Object[]> lines = ticketLines.list(id);
        List<TicketLineInfo> result = new ArrayList<>();
        for (Object[] l : lines) {
            String product = (String) l[1];
            // Lines with a product take the product's current taxes; lines without one rebuild the
            // taxes saved for them in taxlines, so a discount or perception keeps what it charged.
            List<TaxInfo> taxes = product == null ? savedLineTaxes(id, (Integer) l[0], (Double) l[3]) : getProdutcTaxes(product);
            // The line gets no product info object (null), only product id, units, price and
            // taxes.
            TicketLineInfo line = new TicketLineInfo(null, product, (Double) l[3], (Double) l[4], taxes);
            // The attributes are set before getProperty below reads units2 out of them.
            line.setAttributesBytes((byte[]) l[5]);
            line.setProductAttSetInstId((String) l[2]);
            // A ticket saved without units2 reads 0.
            line.setUnits2(Double.parseDouble(line.getProperty("units2", "0")));
            result.add(line);
        }
        t.setLines(result);
        List<Object[]> payments = ticketPayments.list(id);
        List<PaymentInfo> pays = new ArrayList<>();
        for (Object[] p : payments) {
            // each payment is rebuilt as the kind it was saved as (its name), with its method and transaction
            String name = (String) p[0];
            double total = (Double) p[1];
            // Looks up the method each payment saved, whether still active or not.
            PaymentMethodExt pm = findPaymentMethod((String) p[2]);
            // The saved name picks the PaymentInfo class; a name not listed here falls to the last
            // branch and is read back as cash.
            if (PaymentTypesEnum.MAGCARD.getValue().equals(name)) {
                pays.add(new PaymentInfoMagcard(name, total, total, (String) p[3], pm));
            } else if (PaymentTypesEnum.ELECTRONIC.getValue().equals(name)) {
                pays.add(new PaymentInfoElectronic(name, total, total, (String) p[3], pm));
            } else if (PaymentTypesEnum.DEBT.getValue().equals(name)) {
                pays.add(new PaymentInfoDebt(name, total, (String) p[3], pm));
            } else if (PaymentTypesEnum.CHEQUE.getValue().equals(name)) {
                pays.add(new PaymentInfoCheque(total, total, pm));
            } else if (PaymentTypesEnum.PAPER_IN.getValue().equals(name)) {
                pays.add(new PaymentInfoPaper(total, pm));
            } else if (PaymentTypesEnum.FREE.getValue().equals(name)) {
                pays.add(new PaymentInfoFree(total, pm));
            } else {
                pays.add(new PaymentInfoCash(total, total, pm));
            }
        }
        // The payments replace whatever list the new TicketInfo had.
        t.setPayments(pays);
        return t;
    }

    private PaymentMethodExt findPaymentMethod(String id) throws BasicException {
        // by id, active or not: a method deactivated since the payment was made is still the payment's method
        return (PaymentMethodExt) new PreparedSentence(s, "SELECT " + PAYMENTMETHOD_COLUMNS + " FROM paymentmethods WHERE id = ?",
                SerializerWriteString.INSTANCE, PaymentMethodExt.getSerializerRead()).find(id);
    }

    /** The last ticket saved in the given cash session; null when none. */
    public TicketInfo getLastTicket(String activeCash) throws BasicException {
        // No ticket in the session gives null without calling loadTicket.
        String id = (String) lastTicketOfCash.find(activeCash);
        return id == null ? null : loadTicket(id);
    }

    /** True when a ticket of this receipt type, emitter and number was already saved. */
    public boolean existsTicket(String receiptType, int emitter, int number) throws BasicException {
        // A null count is treated as no ticket.
        Integer n = (Integer) ticketExists.find(receiptType, emitter, number);
        return n != null && n > 0;
    }

    // ------------------------------------------------------------------ cash

    public List<CashMovementTypeInfo> getCashMovementTypes(String type) throws BasicException {
        // Only active types of the kind given, in name order.
        return cashMovementTypes.list(type);
    }

    /** The active payment methods. */
    public List<PaymentMethodExt> getPaymentMethodsActive() throws BasicException {
        return paymentMethodsExt.list();
    }

    /**
     * What each payment method holds in the active cash: the sum of its payments (sales, refunds
     * and cash movements), as (method id, total) pairs.
     */
    public List<PaymentInfoInCash> getPaymentMethodsExt() throws BasicException {
        // Uses XPos's active cash id, not a parameter, so it reports the till's current session.
        return paymentsInCash.list(XPos.getActiveCashId());
    }

    /**
     * Saves a cash movement (fund in or out, supplier payment): a receipt in the active cash of
     * the movement's person, the movement and its payments. Returns the date it was saved with.
     */
    public Date saveCashMovement(final CashMovementInfo cmi) throws BasicException {
        // One date, taken before the transaction, goes into the receipt and is returned, so the
        // caller holds the same time that was saved.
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
        // A movement that names a money reference is filed under that session, otherwise under the
        // till's open one.
        String money = cmi.getMoneyReference() != null ? cmi.getMoneyReference() : activeCash();
        new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, person) VALUES (?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING))
                .exec(cmi.getReceipt(), money, date, cmi.getPerson());
        // The type's id is used when set, otherwise the movement's own type id; moneyreference is
        // stored as given, possibly null.
        new PreparedSentence(s, "INSERT INTO cashmovement (receipt, cashmovementtype, person, description, suppliercontact, "
                + "moneyreference) VALUES (?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING))
                .exec(cmi.getReceipt(), cmi.getCashMovementType().getId() != null ? cmi.getCashMovementType().getId() : cmi.getTypeId(),
                        cmi.getPerson(), cmi.getDescription(), cmi.getSupplierContact(), cmi.getMoneyReference());
        // A movement without payments saves only its receipts and cashmovement rows.
        if (cmi.getPayments() != null) {
            SentenceExec paymentInsert = new PreparedSentence(s, "INSERT INTO payments (id, receipt, payment, paymentmethod, total) "
                    + "VALUES (?, ?, ?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE));
            // money taken out of the till (a withdrawal, a supplier paid) counts against its totals
            String type = cmi.getCashMovementType().getType();
            // Types "out" and "payment" store negative totals: a withdrawal of 500 is written as
            // -500, so paymentsInCash nets it against sales.
            double sign = "out".equals(type) || "payment".equals(type) ? -1.0 : 1.0;
            for (PaymentInfo p : cmi.getPayments()) {
                paymentInsert.exec(UUID.randomUUID().toString(), cmi.getReceipt(), p.getName(),
                        p.getPaymentMethod() == null ? null : p.getPaymentMethod().getId(), sign * p.getTotal());
            }
        }
    }

    /** Id of the open cash session of this till. */
    private String activeCash() {
        // The session id comes from XPos, the till's global context.
        return XPos.getActiveCashId();
    }

    public void saveCashDeclaration(List<CashDeclarationInfo> list) throws BasicException {
        // Keeps the declarations made before.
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
                // Only the first entry's session and person are used for the delete, so the list
                // is taken to hold one person's declarations of one session; an empty list deletes
                // and inserts nothing.
                if (deletePrevious && !list.isEmpty()) {
                    // The person is bound twice for the "? IS NULL OR person = ?" test; a null
                    // person deletes every declaration of the session.
                    deleteCashDeclarationExec.exec(list.get(0).getMoney(), list.get(0).getPerson(), list.get(0).getPerson());
                }
                SentenceExec insert = new PreparedSentence(s, "INSERT INTO cashdeclaration (money, person, paymentmethod, total) "
                        + "VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE));
                for (CashDeclarationInfo c : list) {
                    // One row per declared payment method and total.
                    insert.exec(c.getMoney(), c.getPerson(), c.getPaymentId(), c.getTotal());
                }
                return 0;
            }
        }.exec();
    }

    public void deleteCashDeclaration(String money, String person) {
        try {
            // The person is bound twice; a null person deletes the whole session's declarations.
            deleteCashDeclarationExec.exec(money, person, person);
        } catch (BasicException e) {
            // The checked BasicException is rethrown as the unchecked BeanFactoryException, as in
            // the other helpers here, so callers need no throws clause.
            throw new BeanFactoryException(e);
        }
    }

    public boolean cashHasDeclarations(String money, String person) {
        try {
            // A null money checks the till's open session.
            Integer n = (Integer) cashHasDeclarationsFind.find(money == null ? activeCash() : money, person, person);
            return n != null && n > 0;
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    public boolean cashHasMovements(String money, String person) {
        try {
            // A null money checks the till's open session; the person is matched on the movements'
            // receipts.
            Integer n = (Integer) cashHasMovementsFind.find(money == null ? activeCash() : money, person, person);
            return n != null && n > 0;
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    // ------------------------------------------------------------------ generic lookups

    /** Identifiers (table and column names) the callers pass are checked before going into SQL. */
    private static String ident(String name) {
        // Accepts a letter or underscore followed by letters, digits, underscores or dots, so
        // "schema.table" passes while spaces, quotes or semicolons throw IllegalArgumentException.
        if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
            throw new IllegalArgumentException(name);
        }
        return name;
    }

    /** The sentence with its parameters given: list() lists them. */
    private static <T> SentenceList<T> bound(final SentenceList<T> sentence, final Object... params) {
        // All three list overloads ignore their own arguments and run the sentence with the
        // captured ones, so the caller can call list() with no arguments.
        return new SentenceList<T>() {
            @Override
            public List<T> list() throws BasicException {
                return sentence.list(params);
            }

            @Override
            public List<T> list(Object... p) throws BasicException {
                return sentence.list(params);
            }

            @Override
            public List<T> list(Object p) throws BasicException {
                return sentence.list(params);
            }
        };
    }

    private static boolean positive(Integer n) {
        // Treats null, no row, like zero.
        return n != null && n > 0;
    }

    private SentenceList<ObjectInfo> objectInfoList(String sql) {
        // Reads the first two columns as id and name; further columns are ignored.
        return new StaticSentence<>(s, sql, null, (DataRead dr) -> new ObjectInfo(dr.getString(1), dr.getString(2)));
    }

    private SentenceList<ObjectInfo> objectInfoList(String sql, SerializerWrite w) {
        // The same reader over a PreparedSentence whose parameters the caller binds with
        // list(...).
        return new PreparedSentence<>(s, sql, w, (DataRead dr) -> new ObjectInfo(dr.getString(1), dr.getString(2)));
    }

    /** True when some row of the table has the value in the column. */
    public boolean existKey(String table, String field, String value) {
        try {
            // Both names pass ident; the value is bound.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM " + ident(table) + " WHERE " + ident(field) + " = ?",
                    SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(value));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    public boolean existKey(String table, String field, int value, Class<Integer> type) {
        try {
            // The int is wrapped in an Object[] so SerializerWriteBasic gets one INT value; the
            // Class argument only picks this overload.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM " + ident(table) + " WHERE " + ident(field) + " = ?",
                    new SerializerWriteBasic(Datas.INT), SerializerReadInteger.INSTANCE).find(new Object[]{value}));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    public boolean existKeyIgnoreCase(String table, String field, String value) {
        try {
            // Casts the column to varchar so non-text columns compare too, and upper-cases both
            // sides so "abc" matches "ABC".
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM " + ident(table) + " WHERE UPPER(CAST(" + ident(field)
                    + " AS varchar)) = UPPER(?)", SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(value));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** True when another row (keyField other than keyValue) has the value in the field. */
    public boolean findExist(String table, String field, String value, String keyField, String keyValue) throws BasicException {
        // A null keyValue is compared with "", so a new record with no key yet counts every row
        // holding the value.
        return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM " + ident(table) + " WHERE CAST(" + ident(field)
                + " AS varchar) = ? AND CAST(" + ident(keyField) + " AS varchar) <> COALESCE(?, '')",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE).find(value, keyValue));
    }

    /** Next numeric key of the table: one more than the largest numeric value of the field. */
    public String getNext(String table, String field) throws BasicException {
        // Only rows whose field is all digits count, so keys such as "X" are skipped: with keys
        // "1", "7" and "X" the result is "8".
        Integer n = (Integer) new StaticSentence(s, "SELECT COALESCE(MAX(CAST(" + ident(field) + " AS integer)), 0) + 1 FROM "
                + ident(table) + " WHERE CAST(" + ident(field) + " AS varchar) ~ '^[0-9]+$'", null, SerializerReadInteger.INSTANCE).find();
        // A null count gives "1".
        return String.valueOf(n == null ? 1 : n);
    }

    public String getNextOrder(String table, String field) throws BasicException {
        // Unlike getNext, the field is taken as it is, so it must be numeric; an empty table gives
        // 1.
        Integer n = (Integer) new StaticSentence(s, "SELECT COALESCE(MAX(" + ident(field) + "), 0) + 1 FROM " + ident(table),
                null, SerializerReadInteger.INSTANCE).find();
        return String.valueOf(n == null ? 1 : n);
    }

    /** How many rows of the table have the value, as text. */
    public String getFieldCountFromTable(String table, String field, String value) throws BasicException {
        // The field is cast to varchar; a null count gives "0".
        Integer n = (Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM " + ident(table) + " WHERE CAST(" + ident(field)
                + " AS varchar) = ?", SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(value);
        return String.valueOf(n == null ? 0 : n);
    }

    /** Rows of the table that meet the condition the caller writes. */
    public Integer getGenericCount(String table, String condition) {
        try {
            // The condition becomes the WHERE text as written, so it must be valid SQL over that
            // table; only the table name is checked.
            Integer n = (Integer) new StaticSentence(s, "SELECT COUNT(*) FROM " + ident(table) + " WHERE " + condition, null,
                    SerializerReadInteger.INSTANCE).find();
            return n == null ? 0 : n;
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** Runs the caller's query, whose one column is a boolean. */
    public boolean getGenericValidation(String query) {
        try {
            // Only a first column that is TRUE gives true; no row, NULL or FALSE give false.
            Object[] r = (Object[]) new StaticSentence(s, query, null, new SerializerReadBasic(new Datas[]{Datas.BOOLEAN})).find();
            return r != null && Boolean.TRUE.equals(r[0]);
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** A sentence that changes nothing (it reads the server's time). */
    public SentenceExec getHora() {
        // The sentence comes from DataLogicCustomers.TimeSentence on this session.
        return new com.telvozo.pos.customers.DataLogicCustomers.TimeSentence(s);
    }

    /** Deletes the row of the table by id. */
    public SentenceExec getDelete(String table) {
        // A delete by id on the checked table name.
        return new PreparedSentence(s, "DELETE FROM " + ident(table) + " WHERE id = ?", SerializerWriteString.INSTANCE);
    }

    // ------------------------------------------------------------------ catalogue

    public List<CategoryInfo> getRootCategories() throws BasicException {
        // Only top-level categories shown in the catalogue, in name order.
        return new StaticSentence<>(s, "SELECT id, name, image, incatalog, perception FROM categories WHERE parentid IS NULL "
                + "AND incatalog = TRUE ORDER BY name", null, CategoryInfo.getSerializerRead()).list();
    }

    public List<CategoryInfo> getSubcategories(String parentId) throws BasicException {
        // Direct children of the parent, whether shown in the catalogue or not.
        return new PreparedSentence<>(s, "SELECT id, name, image, incatalog, perception FROM categories WHERE parentid = ? ORDER BY name",
                SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead()).list(parentId);
    }

    /** Active products of the category, priced in the price list (the default one when null). */
    public List<ProductInfoExt> getProductCatalog(String categoryId, String priceListId) throws BasicException {
        // The quantity column is a constant 1.0 and the taxed-price column NULL, so catalogue
        // products carry no tax-inclusive price; the arguments are price list, then category.
        return new PreparedSentence<>(s, "SELECT " + PRODUCT_COLUMNS + "1.0, NULL, " + PRODUCT_STOCK
                + "FROM products p LEFT JOIN products_prices pp ON pp.product = p.id AND pp.pricelist = " + PRICELIST_OR_DEFAULT
                + " WHERE p.category = ? AND p.active = TRUE ORDER BY p.name",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), new SerializerReadClass<>(ProductInfoExt.class))
                .list(priceListId, categoryId);
    }

    public CategoryInfo getCategory(String id) throws BasicException {
        // Null when no category has that id.
        return (CategoryInfo) new PreparedSentence<>(s, "SELECT id, name, image, incatalog, perception FROM categories WHERE id = ?",
                SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead()).find(id);
    }

    public SentenceList getCategoriesList() {
        return new StaticSentence<>(s, "SELECT id, name, image, incatalog, perception FROM categories ORDER BY name", null,
                CategoryInfo.getSerializerRead());
    }

    public SentenceList getCategoriesListWithoutImage() {
        // The same list with the image column read as NULL, so no image bytes are fetched.
        return new StaticSentence<>(s, "SELECT id, name, NULL, incatalog, perception FROM categories ORDER BY name", null,
                CategoryInfo.getSerializerRead());
    }

    public SentenceList getFamiliesList() {
        // Families in name order, with their perception id.
        return new StaticSentence<>(s, "SELECT id, name, perception FROM families ORDER BY name", null,
                (DataRead dr) -> new FamilyInfo(dr.getString(1), dr.getString(2), dr.getString(3)));
    }

    /** The family with the id given to list(). */
    public SentenceList getFamiliesListCondition() {
        // Prepared with one ? and returned unbound, so the caller passes the family id to list.
        return new PreparedSentence<>(s, "SELECT id, name, perception FROM families WHERE id = ?", SerializerWriteString.INSTANCE,
                (DataRead dr) -> new FamilyInfo(dr.getString(1), dr.getString(2), dr.getString(3)));
    }

    public SentenceList getProductsTypes() {
        // Product types read through AttributeSetInfo as id and name pairs.
        return new StaticSentence<>(s, "SELECT id, name FROM products_types ORDER BY name", null, new SerializerReadClass<>(AttributeSetInfo.class));
    }

    public SentenceList getLocationsList() {
        // Every location with address and branch, read into LocationInfo.
        return new StaticSentence<>(s, "SELECT id, name, address, branch FROM locations ORDER BY name", null,
                new SerializerReadClass<>(LocationInfo.class));
    }

    public SentenceList getLocationsList(String branch) {
        // Bound to the branch, so list() with no arguments gives that branch's locations.
        return bound(objectInfoList("SELECT id, name FROM locations WHERE branch = ? ORDER BY name", new SerializerWriteBasic(Datas.STRING)), branch);
    }

    // ------------------------------------------------------------------ taxes

    public SentenceList getTaxCategoriesList() {
        // Tax categories as id and name pairs.
        return new StaticSentence<>(s, "SELECT id, name FROM taxcategories ORDER BY name", null, new SerializerReadClass<>(TaxCategoryInfo.class));
    }

    public SentenceList getTaxCustCategoriesList() {
        // Customer tax categories with their tax authority code.
        return new StaticSentence<>(s, "SELECT id, name, govt_id FROM taxcustcategories ORDER BY name", null,
                (DataRead dr) -> new TaxCustCategoryInfo(dr.getString(1), dr.getString(2), dr.getString(3)));
    }

    /** The tax types (TaxesTypes) as id and name. */
    public SentenceList getTaxTypeList() {
        // Builds the list in memory from the TaxesTypes enum, one entry per constant in
        // declaration order, with the constant's name as id and its message as name; no query
        // runs, and every list overload returns the same list.
        return new SentenceList() {
            @Override
            public List list() {
                List<TaxCategoryInfo> l = new ArrayList<>();
                for (ar.com.quabedex.taxes.TaxesTypes t : ar.com.quabedex.taxes.TaxesTypes.values()) {
                    l.add(new TaxCategoryInfo(t.name(), t.getMessage()));
                }
                return l;
            }

            @Override
            public List list(Object... params) {
                return list();
            }

            @Override
            public List list(Object params) {
                return list();
            }
        };
    }

    public SentenceList getIVATaxList() {
        // Selects all tax columns but reads only the first two, id and name.
        return new StaticSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.type = 'IVA' ORDER BY t.searchorder, t.name",
                null, (DataRead dr) -> new ObjectInfo(dr.getString(1), dr.getString(2)));
    }

    public SentenceList getTaxesList() {
        // Only taxes marked for sale, by search order then name.
        return new StaticSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.forsale = TRUE ORDER BY t.searchorder, t.name",
                null, TaxInfo.getSerializerRead());
    }

    public List<TaxInfo> getTaxesForPurchaseList() throws BasicException {
        // Only taxes marked for purchase, by search order then name.
        return new StaticSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.forpurchase = TRUE ORDER BY t.searchorder, t.name",
                null, TaxInfo.getSerializerRead()).list();
    }

    /** The taxes of the product with its fixed value of each (as rate), as rows of its taxes grid. */
    public List getProductTaxes(String productId) throws BasicException {
        List<ar.com.quabedex.pos.inventory.TableTaxes.Row> rows = new ArrayList<>();
        // A tax with a fixed value for the product shows that value as its rate in the grid row; a
        // tax without one keeps its own rate.
        for (TaxInfo t : getProdutcTaxes(productId)) {
            if (t.getTaxValue() != 0) {
                t.setRate(t.getTaxValue());
            }
            rows.add(new ar.com.quabedex.pos.inventory.TableTaxes.Row(t));
        }
        return rows;
    }

    // ------------------------------------------------------------------ perceptions

    private static final String PERCEPTION_COLUMNS = "pe.id perceptionid, pe.name, pe.description, pe.enrollmentstatus, "
            + "pe.perceptionindex, pe.minimumamount, pe.taxablebasisindex, pe.province, pe.taxid tax_id, pe.extrafield, "
            + "pe.rg govt_rg, pe.applicationtype";

    /** The tax of the given perception type (PERC, PERCIIBB). */
    public TaxInfo getPerception(String type) throws BasicException {
        // The first tax of that type by search order; null when there is none.
        return (TaxInfo) new PreparedSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.type = ? ORDER BY t.searchorder LIMIT 1",
                SerializerWriteString.INSTANCE, TaxInfo.getSerializerRead()).find(type);
    }

    /** The perception taxes. */
    public SentenceList getPerception() {
        // Every tax of either perception type, in name order.
        return new StaticSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.type IN ('PERC', 'PERCIIBB') ORDER BY t.name",
                null, TaxInfo.getSerializerRead());
    }

    public PerceptionInfo getPerceptionInfo(String id) throws BasicException {
        // One perception by id; null when unknown.
        return (PerceptionInfo) new PreparedSentence<>(s, "SELECT " + PERCEPTION_COLUMNS + " FROM perceptions pe WHERE pe.id = ?",
                SerializerWriteString.INSTANCE, PerceptionInfo.getSerializerRead()).find(id);
    }

    public List<PerceptionInfo> getPerceptions() throws BasicException {
        // Every perception in name order.
        return new StaticSentence<>(s, "SELECT " + PERCEPTION_COLUMNS + " FROM perceptions pe ORDER BY pe.name", null,
                PerceptionInfo.getSerializerRead()).list();
    }

    public SentenceList getPerceptionsSentenceList(PerceptionApplicationType type) {
        // The enum's name is the stored applicationtype value, bound into the sentence.
        return bound(new PreparedSentence<>(s, "SELECT " + PERCEPTION_COLUMNS + " FROM perceptions pe WHERE pe.applicationtype = ? "
                + "ORDER BY pe.name", new SerializerWriteBasic(Datas.STRING), PerceptionInfo.getSerializerRead()), type.name());
    }

    public List<PerceptionsTaxes> getPerceptionsTaxesList(String perceptionId) throws BasicException {
        // The tax rows of the perception, with the rate each applies.
        return new PreparedSentence<>(s, "SELECT perceptionid, taxid, rate FROM perceptions_taxes WHERE perceptionid = ?",
                SerializerWriteString.INSTANCE, PerceptionsTaxes.getSerializerRead()).list(perceptionId);
    }

    /**
     * Types of the twelve perceptions columns in record order; slot 12 of the record, the taxes
     * list, lies past them.
     */
    private static final Datas[] PERCEPTION_DATAS = {Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE,
        Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING};

    /** Inserts a perception as PerceptionsView gives it: the row of perceptions and its taxes (field 12). */
    public SentenceExec getPerceptionsInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Arrays.copyOf keeps only the twelve column values, so the taxes list in slot 12
                // is not passed to the row insert.
                int n = new PreparedSentence(s, "INSERT INTO perceptions (id, name, description, enrollmentstatus, perceptionindex, "
                        + "minimumamount, taxablebasisindex, province, taxid, extrafield, rg, applicationtype) VALUES (?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?)", new SerializerWriteBasic(PERCEPTION_DATAS)).exec(Arrays.copyOf((Object[]) params, 12));
                // The tax rows are written in the same transaction, after the perception row
                // exists.
                writePerceptionTaxes((Object[]) params);
                return n;
            }
        };
    }

    public SentenceExec getPerceptionsUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // The index array puts slots 1 to 11 into the SET list and slot 0 into the WHERE.
                int n = new PreparedSentence(s, "UPDATE perceptions SET name = ?, description = ?, enrollmentstatus = ?, perceptionindex = ?, "
                        + "minimumamount = ?, taxablebasisindex = ?, province = ?, taxid = ?, extrafield = ?, rg = ?, applicationtype = ? "
                        + "WHERE id = ?", new com.telvozo.data.loader.SerializerWriteBasicExt(PERCEPTION_DATAS,
                                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 0})).exec(params);
                // The tax rows are replaced in the same transaction.
                writePerceptionTaxes((Object[]) params);
                return n;
            }
        };
    }

    public SentenceExec getPerceptionsDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // The child rows go first, so no perceptions_taxes row is left pointing at the
                // deleted perception.
                Object id = ((Object[]) params)[0];
                new PreparedSentence(s, "DELETE FROM perceptions_taxes WHERE perceptionid = ?", SerializerWriteString.INSTANCE).exec(id);
                return new PreparedSentence(s, "DELETE FROM perceptions WHERE id = ?", SerializerWriteString.INSTANCE).exec(id);
            }
        };
    }

    private void writePerceptionTaxes(Object[] p) throws BasicException {
        // The perception's tax rows are always cleared first, so a record without a list in slot
        // 12 ends with none.
        new PreparedSentence(s, "DELETE FROM perceptions_taxes WHERE perceptionid = ?", SerializerWriteString.INSTANCE).exec(p[0]);
        if (p.length > 12 && p[12] != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO perceptions_taxes (perceptionid, taxid, rate) VALUES (?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.DOUBLE));
            // Each PerceptionsTaxes row gives a tax id and rate under the perception's id.
            for (Object o : (List) p[12]) {
                insert.exec(p[0], ((PerceptionsTaxes) o).getTaxId(), ((PerceptionsTaxes) o).getRate());
            }
        }
    }

    public List getPerceptionTaxesRowList(String perceptionId) throws BasicException {
        // The LEFT JOIN keeps rows whose tax no longer exists, with a NULL tax name.
        return new PreparedSentence<>(s, "SELECT pt.perceptionid, pt.taxid, pt.rate, t.name taxname FROM perceptions_taxes pt "
                + "LEFT JOIN taxes t ON pt.taxid = t.id WHERE pt.perceptionid = ?",
                SerializerWriteString.INSTANCE, (DataRead dr) -> new ar.com.quabedex.perception.PerceptionsTaxesTable.Row(
                        (PerceptionsTaxes) PerceptionsTaxes.getSerializerReadWithTaxName().readValues(dr))).list(perceptionId);
    }

    /** The perception of the product's category, else of its family, when it is the one given. */
    public String getParcialPerceptionToApplyByProduct(String productId, String perceptionId) {
        try {
            // Returns the perception id when the product's category perception, or its family's
            // when the category has none, equals the one asked; null otherwise.
            return new PreparedSentence<>(s, "SELECT COALESCE(c.perception, f.perception) FROM products p "
                    + "LEFT JOIN categories c ON p.category = c.id LEFT JOIN families f ON p.family = f.id "
                    + "WHERE p.id = ? AND COALESCE(c.perception, f.perception) = ?",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE).find(productId, perceptionId);
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    public boolean isPerceptionAssociatedToCategories(String perceptionId) {
        // Any category with that perception makes it true.
        return existKey("categories", "perception", perceptionId);
    }

    public boolean isPerceptionAssociatedToFamilies(String perceptionId) {
        // Any family with that perception makes it true.
        return existKey("families", "perception", perceptionId);
    }

    /** Takes the perception away from every family or category (the table named) that has it. */
    public void desasociatePerceptionByApplicationType(String perceptionId, String table) throws BasicException {
        // Only these two table names reach the SQL text.
        if (!"families".equals(table) && !"categories".equals(table)) {
            throw new IllegalArgumentException(table);
        }
        new PreparedSentence(s, "UPDATE " + table + " SET perception = NULL WHERE perception = ?", SerializerWriteString.INSTANCE)
                .exec(perceptionId);
    }

    /**
     * True when some customer has an IVA perception other than this one (with active, only the
     * customers that also have this one).
     */
    public boolean existsAnotherIVAPerceptionAssociatedToCustomers(String perceptionId, boolean sameCustomers) {
        try {
            // The boolean fills "? = FALSE": false counts any other IVA perception held by any
            // customer, true only those of customers that also hold this one.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM customers_perceptions cp "
                    + "INNER JOIN perceptions pe ON cp.perception = pe.id INNER JOIN taxes t ON pe.taxid = t.id "
                    + "WHERE t.type = 'PERC' AND cp.perception <> ? AND (? = FALSE OR cp.customer IN "
                    + "(SELECT customer FROM customers_perceptions WHERE perception = ?))",
                    new SerializerWriteBasic(Datas.STRING, Datas.BOOLEAN, Datas.STRING), SerializerReadInteger.INSTANCE)
                    .find(perceptionId, sameCustomers, perceptionId));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    // ------------------------------------------------------------------ receipt types

    private List<ReceiptTypeInfo> receiptTypesOf(String taxCustCategory) throws BasicException {
        // Active receipt types for sale linked to the tax category, ordered by the link's own
        // order, then the receipt type's.
        return new PreparedSentence<>(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM
                + "INNER JOIN receipttypes_taxcustcat rtc ON rtc.receipttype = rt.id "
                + "WHERE rtc.taxcustcategory = ? AND rt.active = TRUE AND rt.forsale = TRUE ORDER BY rtc.\"order\", rt.\"order\"",
                SerializerWriteString.INSTANCE, ReceiptTypeInfo.getSerializerRead()).list(taxCustCategory);
    }

    /**
     * Receipt types a customer of the tax category may get, in their order: credit notes only
     * when credit is true, else the others; of the letter given when not empty.
     */
    public List<ReceiptTypeInfo> getReceiptTypes(String taxCustCategory, boolean credit, String letter) throws BasicException {
        List<ReceiptTypeInfo> result = new ArrayList<>();
        for (ReceiptTypeInfo rt : receiptTypesOf(taxCustCategory)) {
            // A null or empty letter keeps every letter.
            if (rt.isCredit() == credit && (letter == null || letter.isEmpty() || letter.equals(rt.getLetter()))) {
                result.add(rt);
            }
        }
        return result;
    }

    /** Credit notes for a refund of a receipt printed (or not) on the fiscal printer, electronic or not, of the letter. */
    public List<ReceiptTypeInfo> getAssociatedReceiptFiscalTypes(String taxCustCategory, boolean fiscalPrint, boolean admitElectronic,
            String letter) throws BasicException {
        List<ReceiptTypeInfo> result = new ArrayList<>();
        for (ReceiptTypeInfo rt : receiptTypesOf(taxCustCategory)) {
            // All three flags must match exactly, so a fiscal-printer credit note is not offered
            // when fiscalPrint is false.
            if (rt.isCredit() && rt.isFiscalPrinter() == fiscalPrint && rt.admitElectronic() == admitElectronic
                    && (letter == null || letter.isEmpty() || letter.equals(rt.getLetter()))) {
                result.add(rt);
            }
        }
        return result;
    }

    /** The fiscal receipt types, as id and name. */
    public SentenceList getTicketTypeList() {
        // Fiscal receipt types read through AttributeSetInfo as id and name, with the id cast to
        // text.
        return new StaticSentence<>(s, "SELECT CAST(id AS varchar), name FROM receiptfiscaltypes ORDER BY id", null,
                new SerializerReadClass<>(AttributeSetInfo.class));
    }

    public List<ReceiptFiscalType> getReceiptFiscalTypesList() throws BasicException {
        // Fiscal receipt types with their tax authority code, by id.
        return new StaticSentence<>(s, "SELECT CAST(id AS varchar), name, govt_id FROM receiptfiscaltypes ORDER BY id", null,
                ReceiptFiscalType.getSerializerRead()).list();
    }

    /** The receipt types that print a dispatch (remito), as id and name. */
    public SentenceList getStockPrintReceipt() {
        // Active receipt types in name order, as id and name.
        return objectInfoList("SELECT id, name FROM receipttypes WHERE active = TRUE ORDER BY name");
    }

    /** True when a receipt of this type, emitter and number (as typed) was saved. */
    public boolean existsTicket(String receiptType, String emitter, String number) {
        try {
            // The typed text is trimmed and parsed, so " 0003 " reads 3; text that is not a whole
            // number gives false instead of an exception.
            return existsTicket(receiptType, Integer.parseInt(emitter.trim()), Integer.parseInt(number.trim()));
        } catch (NumberFormatException e) {
            return false;
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    // ------------------------------------------------------------------ ticket numbers

    private final java.util.concurrent.atomic.AtomicInteger ticketReference = new java.util.concurrent.atomic.AtomicInteger();

    /** Next order number of the tickets of this till; it starts again at 1 after resetTicketReference. */
    public int getNextTicketReference() throws BasicException {
        // An in-memory counter, not stored: it starts at 0 for each instance, so the first call
        // returns 1, and AtomicInteger makes each increment atomic.
        return ticketReference.incrementAndGet();
    }

    public void resetTicketReference() throws BasicException {
        // The next call then returns 1.
        ticketReference.set(0);
    }

    /** Next number of the customer account payment receipts. */
    public int getNextTicketPaymentIndex() throws BasicException {
        // Draws from the database sequence ticketsnum_payment, so numbers are unique across tills
        // and are not given back when a transaction rolls back.
        Integer n = (Integer) new StaticSentence(s, "SELECT CAST(nextval('ticketsnum_payment') AS integer)", null,
                SerializerReadInteger.INSTANCE).find();
        return n == null ? 1 : n;
    }

    // ------------------------------------------------------------------ functions

    private static final String FUNCTION_COLUMNS = "id, name, description, supervise, crossover, message, active, allowsremotesupervise";

    private static SerializerRead<FunctionInfo> functionRead() {
        // NULL booleans read as false, except active (column 7), which reads as true unless it is
        // FALSE.
        return (DataRead dr) -> new FunctionInfo(dr.getString(1), dr.getString(2), dr.getString(3), Boolean.TRUE.equals(dr.getBoolean(4)),
                Boolean.TRUE.equals(dr.getBoolean(5)), dr.getString(6), !Boolean.FALSE.equals(dr.getBoolean(7)), Boolean.TRUE.equals(dr.getBoolean(8)));
    }

    public FunctionInfo findFunctionInfo(String id) throws BasicException {
        // One function by id; null when unknown.
        return new PreparedSentence<>(s, "SELECT " + FUNCTION_COLUMNS + " FROM functions WHERE id = ?",
                SerializerWriteString.INSTANCE, functionRead()).find(id);
    }

    public List<FunctionInfo> getFunctions() throws BasicException {
        // Every function, active or not, by id.
        return new StaticSentence<>(s, "SELECT " + FUNCTION_COLUMNS + " FROM functions ORDER BY id", null, functionRead()).list();
    }

    public SentenceList getActiveFunctionsList() {
        // Active functions in name order.
        return new StaticSentence<>(s, "SELECT " + FUNCTION_COLUMNS + " FROM functions WHERE active = TRUE ORDER BY name", null, functionRead());
    }

    public TableDefinition getTableFunctions() {
        // Seven columns with id as key; allowsremotesupervise is not among them.
        return new TableDefinition(s, "functions",
                new String[]{"id", "name", "description", "supervise", "crossover", "message", "active"},
                new String[]{"ID", "NAME", "DESCRIPTION", "SUPERVISE", "CROSSOVER", "MESSAGE", "ACTIVE"},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.BOOLEAN, Datas.STRING, Datas.BOOLEAN},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING, Formats.BOOLEAN, Formats.BOOLEAN, Formats.STRING, Formats.BOOLEAN},
                new int[]{0});
    }

    public SentenceList getFunctionsQBF() {
        // The list sentence of the functions table definition.
        return getTableFunctions().getListSentence();
    }

    // ------------------------------------------------------------------ payment methods and plans

    public List<PaymentMethodExt> getPaymentMethods() throws BasicException {
        // Same result as getPaymentMethodsActive.
        return getPaymentMethodsActive();
    }

    /** The payment methods of a payment type. */
    public List<PaymentMethodExt> getPaymentMethods(String type) throws BasicException {
        List<PaymentMethodExt> result = new ArrayList<>();
        // Filters the active methods in Java; the type is compared with equals, so it must not be
        // null.
        for (PaymentMethodExt pm : getPaymentMethodsActive()) {
            if (type.equals(pm.getPaymentType())) {
                result.add(pm);
            }
        }
        return result;
    }

    public PaymentMethodExt getPaymentMethod(String id) throws BasicException {
        // Found by id whether active or not.
        return findPaymentMethod(id);
    }

    public SentenceList getPaymentMethodsList() {
        return objectInfoList("SELECT id, name FROM paymentmethods WHERE active = TRUE ORDER BY name");
    }

    public SentenceList getPaymentMethodsListWithPaymentType(String type) {
        // Bound to the payment type, so list() needs no arguments.
        return bound(objectInfoList("SELECT id, name FROM paymentmethods WHERE active = TRUE AND paymenttype = ? ORDER BY name",
                new SerializerWriteBasic(Datas.STRING)), type);
    }

    public SentenceList getPaymentTypeList() {
        // DISTINCT type values, each used as both id and name.
        return objectInfoList("SELECT DISTINCT paymenttype, paymenttype FROM paymentmethods WHERE active = TRUE ORDER BY paymenttype");
    }

    public SentenceList getPaymentTypeParents() {
        // Top-level payment types, those without a parent.
        return objectInfoList("SELECT id, name FROM paymenttype WHERE parentid IS NULL ORDER BY name");
    }

    /** The gateways a payment method's subtype names: the payment types under a parent. */
    public SentenceList getPaymentSubtypes() {
        return objectInfoList("SELECT id, name FROM paymenttype WHERE parentid IS NOT NULL ORDER BY name");
    }

    public PaymentTypeInfo getPaymentType(String id) throws BasicException {
        // Includes the gateway's access token, company id, URL and card brand product.
        return (PaymentTypeInfo) new PreparedSentence<>(s, "SELECT id, name, parentid, accesstoken, paymentcompanyid, paymenturl, "
                + "card_brand_product FROM paymenttype WHERE id = ?", SerializerWriteString.INSTANCE, PaymentTypeInfo.getSerializerRead())
                .find(id);
    }

    public SentenceList getBanksList() {
        // Active banks in name order.
        return objectInfoList("SELECT id, name FROM banks WHERE active = TRUE ORDER BY name");
    }

    /** The plans of a payment method. */
    public List<PaymentPlan> getPaymentPlans(String paymentMethodId) throws BasicException {
        // Active plans of the method, joined through plan_paymentmethods, ordered by description.
        return new PreparedSentence<>(s, "SELECT pp.paymentmethod_id, p.id, p.name, p.description, p.active FROM plan_paymentmethods pp "
                + "INNER JOIN plan p ON pp.plan_id = p.id WHERE pp.paymentmethod_id = ? AND p.active = TRUE ORDER BY p.description",
                SerializerWriteString.INSTANCE, PaymentPlan.getSerializerRead()).list(paymentMethodId);
    }

    public List<PlanInstallment> getPlanInstallments(String planId) throws BasicException {
        // Every installment of the plan, active or not, in installment order.
        return new PreparedSentence<>(s, "SELECT plan_id, installment, percent, amountmin, amountmax, active FROM plan_installments "
                + "WHERE plan_id = ? ORDER BY installment", SerializerWriteString.INSTANCE, PlanInstallment.getSerializerRead()).list(planId);
    }

    public List<PlanInstallment> getPlanInstallmentsActive(String planId) throws BasicException {
        // Only the active installments, in installment order.
        return new PreparedSentence<>(s, "SELECT plan_id, installment, percent, amountmin, amountmax, active FROM plan_installments "
                + "WHERE plan_id = ? AND active = TRUE ORDER BY installment", SerializerWriteString.INSTANCE, PlanInstallment.getSerializerRead())
                .list(planId);
    }

    // ------------------------------------------------------------------ places

    public SentenceList getFloors() {
        // Floors in name order.
        return new StaticSentence<>(s, "SELECT id, name FROM floors ORDER BY name", null, new SerializerReadClass<>(Floor.class));
    }

    public SentenceList getPlacesByFloor(String floorId) {
        // Two NULL columns fill Place fields that the places table does not supply; bound to the
        // floor.
        return bound(new PreparedSentence<>(s, "SELECT id, name, xpos, ypos, floor, reference, NULL, NULL, waiter FROM places WHERE floor = ? "
                + "ORDER BY name", new SerializerWriteBasic(Datas.STRING), new SerializerReadClass<>(Place.class)), floorId);
    }

    // ------------------------------------------------------------------ cash sessions and movements

    public List<CashMovementTypeInfo> getListCashMovementTypes() throws BasicException {
        // Every movement type, active or not.
        return new StaticSentence<>(s, "SELECT id, name, type, active, isfiscal, isposmovement, ishubmovement FROM cashmovementtype "
                + "ORDER BY name", null, CashMovementTypeInfo.getSerializerRead()).list();
    }

    public SentenceList getCashMovementList() {
        // Only id, name and isfiscal (the fifth column) go into CashMovementTypeHostInfo.
        return new StaticSentence<>(s, "SELECT id, name, type, active, isfiscal, isposmovement, ishubmovement FROM cashmovementtype "
                + "WHERE active = TRUE ORDER BY name", null, (DataRead dr) -> new CashMovementTypeHostInfo(dr.getString(1), dr.getString(2), dr.getBoolean(5)));
    }

    /** True while the cash session is open. */
    public boolean isCashActive(String money) throws BasicException {
        // Open means closedcash has the session with no end date.
        return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM closedcash WHERE money = ? AND dateend IS NULL",
                SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(money));
    }

    /** True when the cash session was closed. */
    public boolean validateClosedCash(String money) throws BasicException, java.sql.SQLException {
        // Closed means the session's row has an end date.
        return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM closedcash WHERE money = ? AND dateend IS NOT NULL",
                SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(money));
    }

    /** True when the cash session is the one of Z number z (or has no Z yet). */
    public boolean checkClosedCash(String money, int z) throws BasicException {
        // "z IS NULL" counts too, so a session whose Z number is not set yet passes for any z.
        Integer n = (Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM closedcash WHERE money = ? AND (z IS NULL OR z = ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.INT), SerializerReadInteger.INSTANCE).find(money, z);
        return positive(n);
    }

    /** A fix of a declared amount: a movement of the given amount and payment method in the cash session. */
    public void saveFixMovement(final CashMovementInfo cmi, final Map<String, Object> params) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object p) throws BasicException {
                // The keys people, paymentType, paymentMethodId and amount are read from params;
                // the session is the movement's money reference, with no fallback to the open one.
                new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, person) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING))
                        .exec(cmi.getReceipt(), cmi.getMoneyReference(), new Date(), params.get("people"));
                new PreparedSentence(s, "INSERT INTO cashmovement (receipt, cashmovementtype, person, description, suppliercontact, "
                        + "moneyreference) VALUES (?, ?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING))
                        .exec(cmi.getReceipt(), cmi.getCashMovementType().getId(), params.get("people"), cmi.getDescription(),
                                cmi.getSupplierContact(), cmi.getMoneyReference());
                // The amount is written as given, with no sign applied as writeCashMovement does.
                new PreparedSentence(s, "INSERT INTO payments (id, receipt, payment, paymentmethod, total) VALUES (?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE))
                        .exec(UUID.randomUUID().toString(), cmi.getReceipt(), params.get("paymentType"), params.get("paymentMethodId"),
                                params.get("amount"));
                return 0;
            }
        }.exec();
    }

    /** Changes the amount of the fix already saved for the same type, person, cash and payment method. */
    public void updateFixMovement(CashMovementInfo cmi, Map<String, Object> params) throws BasicException {
        // Changes every payment of that method on matching movements, so repeated fixes of the
        // same type, person and session all take the new amount.
        new PreparedSentence(s, "UPDATE payments SET total = ? WHERE paymentmethod = ? AND receipt IN (SELECT cm.receipt FROM cashmovement cm "
                + "WHERE cm.cashmovementtype = ? AND cm.person = ? AND cm.moneyreference = ?)",
                new SerializerWriteBasic(Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING))
                .exec(params.get("amount"), params.get("paymentMethodId"), cmi.getCashMovementType().getId(), params.get("people"),
                        cmi.getMoneyReference());
    }

    public void updateObservationsFixMovement(CashMovementInfo cmi, Map<String, Object> params) throws BasicException {
        // Sets the description on every movement of that type, person and session.
        new PreparedSentence(s, "UPDATE cashmovement SET description = ? WHERE cashmovementtype = ? AND person = ? AND moneyreference = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING))
                .exec(cmi.getDescription(), cmi.getCashMovementType().getId(), params.get("people"), cmi.getMoneyReference());
    }

    // ------------------------------------------------------------------ fiscal printers and points of sale

    private static final String FISCALPRINTER_COLUMNS = "fp.serialid, fp.name, fp.emitter, fp.url, fp.timeout, fp.branch, fp.model, "
            + "fp.active, fp.downloadpath";

    public FiscalPrinters getFiscalPrinter(String serialId) throws BasicException {
        // One printer by serial; null when unknown.
        return new PreparedSentence<>(s, "SELECT " + FISCALPRINTER_COLUMNS + " FROM fiscalprinters fp WHERE fp.serialid = ?",
                SerializerWriteString.INSTANCE, new SerializerReadClass<>(FiscalPrinters.class)).find(serialId);
    }

    public SentenceList getFiscalPrinterById(String serialId) {
        // Bound to the serial, so list() needs no arguments.
        return bound(new PreparedSentence<>(s, "SELECT " + FISCALPRINTER_COLUMNS + " FROM fiscalprinters fp WHERE fp.serialid = ?",
                new SerializerWriteBasic(Datas.STRING), new SerializerReadClass<>(FiscalPrinters.class)), serialId);
    }

    /** The fiscal printer of the point of sale (pos.printerid) named host. */
    public SentenceList getFiscalPrinterByPos(String host) {
        // Joins on pos.printerid, so only the printer assigned to that point of sale comes back.
        return bound(new PreparedSentence<>(s, "SELECT " + FISCALPRINTER_COLUMNS + " FROM fiscalprinters fp "
                + "INNER JOIN pos ON pos.printerid = fp.serialid WHERE pos.name = ? ORDER BY fp.name", new SerializerWriteBasic(Datas.STRING),
                new SerializerReadClass<>(FiscalPrinters.class)), host);
    }

    public SentenceList getFiscalPrinterByPos(String host, boolean onlyActive) {
        return getFiscalPrinterByPos(host);
    }

    public SentenceList getFiscalPrintersByBranch(String branch) {
        // Passes false, so inactive printers are listed too.
        return getFiscalPrintersByBranch(branch, false);
    }

    public SentenceList getFiscalPrintersByBranch(String branch, boolean onlyActive) {
        // The active test is added to the SQL text only when asked.
        return bound(new PreparedSentence<>(s, "SELECT " + FISCALPRINTER_COLUMNS + " FROM fiscalprinters fp WHERE fp.branch = ? "
                + (onlyActive ? "AND fp.active = TRUE " : "") + "ORDER BY fp.name",
                new SerializerWriteBasic(Datas.STRING), new SerializerReadClass<>(FiscalPrinters.class)), branch);
    }

    /** True when the point of sale named host may download fiscal reports (Z). */
    public boolean admitFiscalReportZ(String host) {
        try {
            // Only a point of sale with admitfiscalreportz set counts.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM pos WHERE name = ? AND admitfiscalreportz = TRUE",
                    SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(host));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    // ------------------------------------------------------------------ offers

    private static final String OFFER_COLUMNS = "o.accumulate, o.id, o.name, o.type_id, o.description, o.paymentmethod, o.amount, "
            + "o.apply, o.resource_voucher";

    /**
     * Active offers for today and now, of the person type and payment method given (or for any),
     * whose minimum amount the total reaches; printFilter, when given, keeps only the offers that
     * print a voucher.
     */
    public SentenceList getOffers(PaymentMethodExt paymentMethod, String personType, Double total, String printFilter, String priceListId) {
        // EXTRACT(DOW) gives 0 for Sunday up to 6 for Saturday, and the CASE reads the matching
        // weekday flag; the start date is compared with NOW(), the end date with today's date and
        // the hours with the local time.
        String sql = "SELECT " + OFFER_COLUMNS + " FROM offers o WHERE o.active = TRUE "
                + "AND (o.startdate IS NULL OR o.startdate <= NOW()) AND (o.enddate IS NULL OR o.enddate >= CURRENT_DATE) "
                + "AND (o.starttime IS NULL OR o.starttime <= LOCALTIME) AND (o.endtime IS NULL OR o.endtime >= LOCALTIME) "
                + "AND CASE EXTRACT(DOW FROM NOW()) WHEN 0 THEN o.sunday WHEN 1 THEN o.monday WHEN 2 THEN o.tuesday "
                + "WHEN 3 THEN o.wednesday WHEN 4 THEN o.thursday WHEN 5 THEN o.friday ELSE o.saturday END "
                + "AND (o.persontype IS NULL OR o.persontype = ?) AND (o.paymentmethod IS NULL OR o.paymentmethod = ?) "
                + "AND (o.amount IS NULL OR o.amount <= ?) "
                + (printFilter == null ? "" : "AND o.resource_voucher IS NOT NULL ")
                + "ORDER BY o.accumulate, o.id";
        // A null payment method binds NULL, which "= ?" never matches, so only offers for any
        // method remain; a null total counts as 0, which keeps only offers without a minimum
        // amount.
        return bound(new PreparedSentence<>(s, sql, new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.DOUBLE),
                PonderatedOffer.getSerializerRead()), personType, paymentMethod == null ? null : paymentMethod.getId(),
                total == null ? 0.0 : total);
    }

    public SentenceList getOffersSimple(PaymentMethodExt paymentMethod, String personType, Double total, String printFilter,
            String priceListId) {
        // Same sentence as getOffers.
        return getOffers(paymentMethod, personType, total, printFilter, priceListId);
    }

    /**
     * d.items holds the array that writeOfferDetails builds with string_to_array; p.reference
     * comes from the LEFT JOIN and is NULL for items without product.
     */
    private static final String OFFER_DETAIL_COLUMNS = "d.id, d.offer_id, d.item_id, d.compare, d.multiply, d.value, d.percent, "
            + "d.product, d.category, d.paymentmethod, d.family, d.brand, p.reference, d.items";

    /** The items of the offer (of every offer when null). */
    public List<OfferCompositionRow> getOfferDetail(String offerId) throws BasicException {
        // The CAST gives the null test a type, and offerId is bound twice, once for the test and
        // once for the match.
        return new PreparedSentence<>(s, "SELECT " + OFFER_DETAIL_COLUMNS + " FROM offers_det d LEFT JOIN products p ON d.product = p.id "
                + "WHERE (CAST(? AS varchar) IS NULL OR d.offer_id = ?) ORDER BY d.offer_id, d.id",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), new SerializerReadClass<>(OfferCompositionRow.class))
                .list(offerId, offerId);
    }

    public List<OfferCompositionRow> getOfferDetail(String offerId, OffersTypeEnum type) throws BasicException {
        // The type does not narrow the result.
        return getOfferDetail(offerId);
    }

    // ------------------------------------------------------------------ finders and dispatches

    /** Active products whose code, reference or name is like the pattern. */
    public List<ProductInfoExt> findProducts(String pattern, String priceListId) throws BasicException {
        // Case-insensitive ILIKE on code, reference or name with the pattern as given, so the
        // caller adds any % wildcards; at most 200 rows, price list first.
        return new PreparedSentence<>(s, "SELECT " + PRODUCT_COLUMNS + "1.0, NULL, " + PRODUCT_STOCK
                + "FROM products p LEFT JOIN products_prices pp ON pp.product = p.id AND pp.pricelist = " + PRICELIST_OR_DEFAULT
                + " WHERE p.active = TRUE AND (p.code ILIKE ? OR p.reference ILIKE ? OR p.name ILIKE ?) ORDER BY p.name LIMIT 200",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING), new SerializerReadClass<>(ProductInfoExt.class))
                .list(priceListId, pattern, pattern, pattern);
    }

    /** The number and emitter of a saved ticket, as the fiscal printer gave them when it printed it. */
    public void updateTicketNumber(TicketInfo ticket) throws BasicException {
        // Writes back the number and emitter the ticket now holds.
        new PreparedSentence(s, "UPDATE tickets SET ticketid = ?, emitter = ? WHERE id = ?",
                new SerializerWriteBasic(Datas.INT, Datas.INT, Datas.STRING)).exec(ticket.getTicketId(), ticket.getEmitter(), ticket.getId());
    }

    /** Closed tickets of the number given (any when null) whose customer's name is like the text. */
    public List<FindTicketsInfo> findTickets(Integer number, String customer) throws BasicException {
        // A null number skips the number test through the CAST; the customer text is wrapped in %,
        // so an empty text matches every ticket, including those without customer through
        // COALESCE.
        return new PreparedSentence<>(s, "SELECT t.ticketid, t.tickettype, r.datenew, pe.name, c.name, "
                + "(SELECT SUM(p.total) FROM payments p WHERE p.receipt = r.id), t.id, rt.name, t.emitter, t.customer "
                + "FROM tickets t INNER JOIN receipts r ON r.id = t.id LEFT JOIN people pe ON t.person = pe.id "
                + "LEFT JOIN customers c ON t.customer = c.id LEFT JOIN receipttypes rt ON t.receipt_type = rt.id "
                + "WHERE (CAST(? AS integer) IS NULL OR t.ticketid = ?) AND COALESCE(c.name, '') ILIKE ? ORDER BY r.datenew DESC LIMIT 200",
                new SerializerWriteBasic(Datas.INT, Datas.INT, Datas.STRING), new SerializerReadClass<>(FindTicketsInfo.class))
                .list(number, number, "%" + (customer == null ? "" : customer) + "%");
    }

    /**
     * Dispatches (tickets of the dispatch receipt type) of the customer not invoiced yet, with
     * their lines priced as dispatched and at today's price of the price list.
     */
    public List<DispatchInfo> getPendingInvoice(String customerId, String priceListId, int reasonType) throws BasicException {
        // Only uninvoiced (status 0) tickets of the two dispatch receipt types, oldest first; the
        // inner joins drop tickets whose receipt type has no fiscal type.
        List<Object[]> heads = new PreparedSentence<>(s, "SELECT t.id, r.datenew, t.emitter, t.ticketid, rft.govt_id, rt.fiscalprinter "
                + "FROM tickets t INNER JOIN receipts r ON r.id = t.id INNER JOIN receipttypes rt ON t.receipt_type = rt.id "
                + "INNER JOIN receiptfiscaltypes rft ON rt.type = rft.id "
                + "WHERE t.customer = ? AND t.status = 0 AND rt.type IN (" + TicketTypeInfo.TICKET_REMITO.getKey() + ", "
                + TicketTypeInfo.TICKET_REMITO_X.getKey() + ") ORDER BY r.datenew",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.TIMESTAMP, Datas.INT, Datas.INT,
                    Datas.STRING, Datas.BOOLEAN})).list(customerId);
        List<DispatchInfo> result = new ArrayList<>();
        for (Object[] h : heads) {
            // The last flag reads true only when fiscalprinter is TRUE; NULL reads false.
            DispatchInfo d = new DispatchInfo((String) h[0], (Date) h[1], (Integer) h[2], (Integer) h[3], (String) h[4],
                    Boolean.TRUE.equals(h[5]));
            // For each dispatch, its lines with the price when dispatched (l.price) and today's
            // list price; each dispatch costs one more query, and each line another one for its
            // product's taxes.
            List<Object[]> lines = new PreparedSentence<>(s, "SELECT p.reference, COALESCE(l.description, p.name), l.units, l.price, "
                    + "COALESCE((SELECT pp.pricesell FROM products_prices pp WHERE pp.product = p.id AND pp.pricelist = "
                    + PRICELIST_OR_DEFAULT + "), p.pricesell), l.product, l.attributesetinstance_id, asi.description, l.line "
                    + "FROM ticketlines l INNER JOIN products p ON l.product = p.id "
                    + "LEFT JOIN attributesetinstance asi ON l.attributesetinstance_id = asi.id WHERE l.ticket = ? ORDER BY l.line",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING), new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING,
                        Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT}))
                    .list(priceListId, d.getId());
            for (Object[] l : lines) {
                // The line's taxes are the product's current ones.
                d.getLines().add(new DispatchLineInfo((String) l[0], (String) l[1], (Double) l[2], (Double) l[3], (Double) l[4],
                        getProdutcTaxes((String) l[5]), (String) l[6], (String) l[7], (Integer) l[8]));
            }
            result.add(d);
        }
        return result;
    }

    // ------------------------------------------------------------------ functions log and fiscal printer checks

    /**
     * Logs that a function was used: by the active user, authorized by the supervisor given, on
     * the ticket given (none when null).
     */
    public void logFunction(FunctionInfo function, String message, String supervisor, String ticketId) throws BasicException {
        String person = null;
        try {
            // A failure to read the active user leaves person NULL instead of stopping the log.
            person = XPos.getActiveUserId();
        } catch (RuntimeException e) {
            // no user logged in
        }
        // The row gets a random id, the current time and the host name from XPos's
        // machine.hostname property.
        new PreparedSentence(s, "INSERT INTO functions_logs (id, function, person, supervisor, ticket, date, description, hostname) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.TIMESTAMP,
                        Datas.STRING, Datas.STRING))
                .exec(UUID.randomUUID().toString(), function.getId(), person, supervisor, ticketId, new Date(), message,
                        XPos.getProperty("machine.hostname"));
    }

    /**
     * The columns a caller may name; any other name throws before reaching SQL.
     */
    private static final java.util.Set<String> FISCALPRINTER_FIELDS = new java.util.HashSet<>(
            Arrays.asList("serialid", "name", "emitter", "url", "downloadpath"));

    private static String fiscalPrinterField(String field) {
        if (!FISCALPRINTER_FIELDS.contains(field)) {
            throw new IllegalArgumentException(field);
        }
        return field;
    }

    /** Serial of the fiscal printer whose field has the value (ignoring case when asked); null when none. */
    public String getFiscalPrinterIdByParam(String field, String value, boolean ignoreCase) {
        try {
            // The column is cast to varchar so the bound text compares with any column type.
            String f = "CAST(" + fiscalPrinterField(field) + " AS varchar)";
            return new PreparedSentence<>(s, "SELECT serialid FROM fiscalprinters WHERE "
                    + (ignoreCase ? "UPPER(" + f + ") = UPPER(?)" : f + " = ?") + " LIMIT 1",
                    SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE).find(value);
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** True when an active fiscal printer has the value in the field. */
    public boolean isFiscalPrinterActiveByParam(String field, String value) {
        try {
            // Only active printers count.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM fiscalprinters WHERE active = TRUE AND CAST("
                    + fiscalPrinterField(field) + " AS varchar) = ?", SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE)
                    .find(value));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** True when more than one active point of sale prints on the fiscal printer. */
    public boolean isFiscalPrinterHttpAssignedToMultiplePos(String serialId) {
        try {
            // Counts active points of sale with that printer; more than one gives true, one or
            // none false.
            Integer n = (Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM pos WHERE printerid = ? AND active = TRUE",
                    SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(serialId);
            return n != null && n > 1;
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** End date of the last fiscal report downloaded from the printer; null when none. */
    public Date getLastFiscalReportDownloaded(String serialId) {
        try {
            // MAX over no rows still gives one row holding NULL, which reads as null.
            Object[] r = (Object[]) new PreparedSentence(s, "SELECT MAX(dateto) FROM fiscalprinters_downloads WHERE printerid = ?",
                    SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.TIMESTAMP})).find(serialId);
            return r == null ? null : (Date) r[0];
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** Fiscal reports downloaded and not sent yet (no transaction id). */
    public Integer getTotalFiscalReportsToUpload() {
        try {
            // COUNT yields a row even when nothing waits to be sent, so the result is 0 then.
            return (Integer) new StaticSentence(s, "SELECT COUNT(*) FROM fiscalprinters_downloads WHERE transactionid IS NULL", null,
                    SerializerReadInteger.INSTANCE).find();
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    // ------------------------------------------------------------------ tables of the back office

    private TableDefinition table(String name, String[] fields, Datas[] datas, Formats[] formats) {
        // The column names double as labels, and field 0 is the key.
        return new TableDefinition(s, name, fields, fields, datas, formats, new int[]{0});
    }

    /** An id and name table (GeneralPanel): rows {id, name}. */
    public TableDefinition getTableDefinitionGeneric(String tableName) {
        // The table name passes ident.
        return table(ident(tableName), new String[]{"id", "name"}, new Datas[]{Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING});
    }

    private TableDefinition generalExt(String tableName) {
        // The table name passes ident; the three columns are id, name and active.
        return table(ident(tableName), new String[]{"id", "name", "active"}, new Datas[]{Datas.STRING, Datas.STRING, Datas.BOOLEAN},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.BOOLEAN});
    }

    /** Rows {id, name, active} of an id, name and active table; only the active (or inactive) ones when given. */
    public SentenceList getGeneralPanelExt(String tableName, Boolean active) {
        // A null active returns the table definition's unfiltered list; otherwise a query with the
        // flag bound.
        if (active == null) {
            return generalExt(tableName).getListSentence();
        }
        return bound(new PreparedSentence<>(s, "SELECT id, name, active FROM " + ident(tableName) + " WHERE active = ? ORDER BY name",
                new SerializerWriteBasic(Datas.BOOLEAN), generalExt(tableName).getSerializerReadBasic()), active);
    }

    public SentenceList getGeneralPanelExt(String tableName, boolean active) {
        // Boxes the flag and calls the Boolean overload, so this path is always filtered.
        return getGeneralPanelExt(tableName, Boolean.valueOf(active));
    }

    public SentenceExec getGeneralPanelExtInsert(String tableName) {
        // Insert of an id, name and active row.
        return generalExt(tableName).getInsertSentence();
    }

    public SentenceExec getGeneralPanelExtUpdate(String tableName) {
        // Update of an id, name and active row, keyed on id.
        return generalExt(tableName).getUpdateSentence();
    }

    public SentenceExec getGeneralPanelExtDelete(String tableName) {
        // Delete by id.
        return generalExt(tableName).getDeleteSentence();
    }

    /** The active rows of an id, name and active table, as id and name. */
    public SentenceList getComboActiveSentenceList(String tableName) {
        // The table name passes ident.
        return objectInfoList("SELECT id, name FROM " + ident(tableName) + " WHERE active = TRUE ORDER BY name");
    }

    /** Customer tax categories: rows {id, name, govt_id}. */
    public TableDefinition getTableTaxCustCategories() {
        // Three columns, id as key.
        return table("taxcustcategories", new String[]{"id", "name", "govt_id"}, new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING});
    }

    public SentenceList getListTaxCustCategories() {
        return getTableTaxCustCategories().getListSentence();
    }

    public SentenceExec getInsertTaxCustCategories() {
        return getTableTaxCustCategories().getInsertSentence();
    }

    public SentenceExec getUpdateTaxCustCategories() {
        return getTableTaxCustCategories().getUpdateSentence();
    }

    public SentenceExec getDeleteTaxCustCategories() {
        return getTableTaxCustCategories().getDeleteSentence();
    }

    /** Families: rows {id, name, perception}. */
    private TableDefinition families() {
        // Three columns, id as key.
        return table("families", new String[]{"id", "name", "perception"}, new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING});
    }

    public SentenceList getFamilies() {
        return families().getListSentence();
    }

    public SentenceExec getFamiliesInsert() {
        return families().getInsertSentence();
    }

    public SentenceExec getFamiliesUpdate() {
        return families().getUpdateSentence();
    }

    public SentenceExec getFamiliesDelete() {
        return families().getDeleteSentence();
    }

    /** Points of sale: rows {id, name}. */
    public TableDefinition getTablePOS() {
        // Two columns, id as key.
        return table("pos", new String[]{"id", "name"}, new Datas[]{Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING});
    }

    public SentenceList getPosList() {
        return getTablePOS().getListSentence();
    }

    public SentenceList getBranchList() {
        // Every branch, active or not.
        return objectInfoList("SELECT id, name FROM branch ORDER BY name");
    }

    public SentenceList getActiveBranchList() {
        // Only active branches.
        return objectInfoList("SELECT id, name FROM branch WHERE active = TRUE ORDER BY name");
    }

    public SentenceList getPOSListWithBranch(String branch) {
        // Active points of sale of the branch, bound to it.
        return bound(objectInfoList("SELECT id, name FROM pos WHERE branch = ? AND active = TRUE ORDER BY name",
                new SerializerWriteBasic(Datas.STRING)), branch);
    }

    public SentenceList getIDTypeList() {
        return objectInfoList("SELECT id, name FROM idtype ORDER BY name");
    }

    public SentenceList getPersonTypeList() {
        // Person types as id and name.
        return objectInfoList("SELECT id, name FROM person_type ORDER BY name");
    }

    public SentenceList getOfferPersonType() {
        // Same sentence as getPersonTypeList.
        return getPersonTypeList();
    }

    public SentenceList getOfferTypeList() {
        // Offer types as id and name.
        return objectInfoList("SELECT id, name FROM offers_type ORDER BY name");
    }

    /** The offer types as OffersMainEditor reads them (OffersTypeInfo); the table has no flag, every type is active. */
    public SentenceList getOffersTypeList() {
        return new StaticSentence<>(s, "SELECT id, name, TRUE FROM offers_type ORDER BY name", null,
                ar.com.quabedex.pos.maintenance.offers.OffersTypeInfo.getSerializerRead());
    }

    /** The categories other than the given one (a category cannot be its own parent). */
    public SentenceList getCategoriesListCondition() {
        // The category to leave out is the list parameter; a null id matches no row with "<>", so
        // the list comes back empty.
        return new PreparedSentence<>(s, "SELECT id, name, image, incatalog, perception FROM categories WHERE id <> ? ORDER BY name",
                SerializerWriteString.INSTANCE, CategoryInfo.getSerializerRead());
    }

    /** The transports: the people whose type is transport. */
    public SentenceList getComboTransportsList() throws BasicException {
        // Transports are rows of customers whose type is "transport", visible ones only.
        return objectInfoList("SELECT id, name FROM customers WHERE type = 'transport' AND visible = TRUE ORDER BY name");
    }

    // ------------------------------------------------------------------ fiscal printers of the back office

    private TableDefinition fiscalPrintersTable() {
        // Nine columns, serialid as key.
        return table("fiscalprinters", new String[]{"serialid", "name", "emitter", "url", "timeout", "branch", "model", "active", "downloadpath"},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.INT, Datas.STRING, Datas.INT, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.INT, Formats.STRING, Formats.INT, Formats.STRING, Formats.STRING,
                    Formats.BOOLEAN, Formats.STRING});
    }

    /** Rows {serialid, name, emitter, url, timeout, branch, model, active, downloadpath}. */
    public SentenceList getFiscalPrinters() {
        return fiscalPrintersTable().getListSentence();
    }

    public SentenceList getFiscalPrinters(Boolean active) {
        // A null flag lists every printer.
        if (active == null) {
            return getFiscalPrinters();
        }
        // Reads with the table definition's reader, so rows match the unfiltered list.
        return bound(new PreparedSentence<>(s, "SELECT serialid, name, emitter, url, timeout, branch, model, active, downloadpath "
                + "FROM fiscalprinters WHERE active = ? ORDER BY name", new SerializerWriteBasic(Datas.BOOLEAN),
                fiscalPrintersTable().getSerializerReadBasic()), active);
    }

    public SentenceExec getFiscalPrintersInsert() {
        return fiscalPrintersTable().getInsertSentence();
    }

    public SentenceExec getFiscalPrintersUpdate() {
        return fiscalPrintersTable().getUpdateSentence();
    }

    public SentenceExec getFiscalPrintersDelete() {
        return fiscalPrintersTable().getDeleteSentence();
    }

    /** Every fiscal printer (only the active ones when asked). */
    public SentenceList getFiscalPrintersList(boolean onlyActive) {
        // The active test is added to the SQL text only when asked.
        return new StaticSentence<>(s, "SELECT " + FISCALPRINTER_COLUMNS + " FROM fiscalprinters fp "
                + (onlyActive ? "WHERE fp.active = TRUE " : "") + "ORDER BY fp.name", null, new SerializerReadClass<>(FiscalPrinters.class));
    }

    /** The points of sale of the branch, each with whether it prints on the fiscal printer given. */
    public SentenceList getFiscalPrintersAssociatedPos(String branch, String serialId) {
        // The second column is true only for points of sale assigned to this printer; one without
        // a printer reads false. Serial and branch are bound in that order.
        return bound(new PreparedSentence<>(s, "SELECT pos.name, pos.printerid IS NOT NULL AND pos.printerid = ?, pos.admitfiscalreportz, "
                + "fp.name, pos.printerid FROM pos LEFT JOIN fiscalprinters fp ON pos.printerid = fp.serialid "
                + "WHERE pos.branch = ? ORDER BY pos.name", new SerializerWriteBasic(Datas.STRING, Datas.STRING),
                FiscalPrintersAssociationRow.getSerializerRead()), serialId, branch);
    }

    public void disassociateFiscalPrinterFromPos(String serialId) throws BasicException {
        // Also turns off admitfiscalreportz on those points of sale.
        new PreparedSentence(s, "UPDATE pos SET printerid = NULL, admitfiscalreportz = FALSE WHERE printerid = ?",
                SerializerWriteString.INSTANCE).exec(serialId);
    }

    public void updatePosAdmitFiscalReportZ(Boolean admit, String posName) throws BasicException {
        // A null admit writes false.
        new PreparedSentence(s, "UPDATE pos SET admitfiscalreportz = ? WHERE name = ?", new SerializerWriteBasic(Datas.BOOLEAN, Datas.STRING))
                .exec(admit != null && admit, posName);
    }

    public void updatePosPrinterId(String printerId, String posName) throws BasicException {
        // Assigning a null printer also turns admitfiscalreportz off; assigning a printer keeps
        // its current value. The printer id is bound twice for that test.
        new PreparedSentence(s, "UPDATE pos SET printerid = ?, admitfiscalreportz = CASE WHEN ? IS NULL THEN FALSE ELSE admitfiscalreportz END "
                + "WHERE name = ?", new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING)).exec(printerId, printerId, posName);
    }

    /** True while a cash session of a point of sale printing on the printer is still open. */
    public boolean checkOpenClosedCashByFiscalPrintersZ(String serialId) {
        try {
            // Joins closedcash to pos by host name, so any open session of such a point of sale
            // makes it true.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM closedcash cc INNER JOIN pos ON pos.name = cc.host "
                    + "WHERE pos.printerid = ? AND cc.dateend IS NULL", SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE)
                    .find(serialId));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** The fiscal receipt types fiscal printers issue (those with a tax authority code). */
    public List<ReceiptFiscalType> getFiscalPrintersReceiptFiscalTypes() throws BasicException {
        // Only fiscal types with a tax authority code.
        return new StaticSentence<>(s, "SELECT CAST(id AS varchar), name, govt_id FROM receiptfiscaltypes WHERE govt_id IS NOT NULL ORDER BY id",
                null, ReceiptFiscalType.getSerializerRead()).list();
    }

    // ------------------------------------------------------------------ price lists

    /** True when some product has a price in the list. */
    public boolean priceListHasConstraints(String priceListId) {
        // Any products_prices row in the list makes it true.
        return existKey("products_prices", "pricelist", priceListId);
    }

    /** Removes the prices of the list (id given to exec) before the list goes. */
    public SentenceExec getDeleteConstraintsPriceList() {
        // Takes field 0 of the record given to exec as the price list id.
        return new PreparedSentence(s, "DELETE FROM products_prices WHERE pricelist = ?", new SerializerWriteBasicExt(
                new Datas[]{Datas.STRING}, new int[]{0}));
    }

    /** True when some product is locked. */
    public boolean isProductlocked(String productId) {
        try {
            // True only when the product exists and its lock flag is TRUE.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM products WHERE id = ? AND lock = TRUE",
                    SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(productId));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** True when a ticket line or stock movement refers to the product. */
    public boolean productHasConstraints(String productId) {
        // Two queries; the second runs only when the first finds nothing.
        return existKey("ticketlines", "product", productId) || existKey("stockdiary", "product", productId);
    }

    /** True when an offer was applied or has items. */
    public boolean offerHasConstraint(Object offerId) {
        // A null offer id gives false without a query.
        return offerId != null && existKey("offers_det", "offer_id", offerId.toString());
    }

    /** True when a payment method sells in the plan. */
    public boolean planHasConstraint(String planId) {
        // Any payment method linked to the plan makes it true.
        return existKey("plan_paymentmethods", "plan_id", planId);
    }

    /** True when the receipt was sent to the server. */
    public boolean receiptTransmited(String receiptId) {
        try {
            // True only when the receipt's transmited flag is TRUE.
            return positive((Integer) new PreparedSentence(s, "SELECT COUNT(*) FROM receipts WHERE id = ? AND transmited = TRUE",
                    SerializerWriteString.INSTANCE, SerializerReadInteger.INSTANCE).find(receiptId));
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** Whether receipts of the fiscal type are issued electronically (invoices and credit notes A, B, C). */
    public boolean receiptTypeAdmitElectronic(Object fiscalType) {
        // The fiscal type's text is parsed as an integer key, so a non-numeric value throws
        // NumberFormatException; a key that getByKey does not resolve gives false.
        TicketTypeInfo t = fiscalType == null ? null : TicketTypeInfo.getByKey(Integer.valueOf(fiscalType.toString()));
        return t != null && ("A".equals(t.getTypeLetter()) || "B".equals(t.getTypeLetter()) || "C".equals(t.getTypeLetter()));
    }

    // ------------------------------------------------------------------ cash movement types of a till

    /**
     * Saves the movement types of a till: params {pos id, pos name, list of CashMovementTypeHost}
     * replace the rows of cashmovementtype_host of that till.
     */
    public SentenceExec getSaveCashMovementTypeHost() {
        // Deletes the till's rows, then inserts one per CashMovementTypeHost in values[2]; returns
        // the inserted count, 0 when the list is missing.
        return new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                Object[] values = (Object[]) params;
                String host = (String) values[0];
                new PreparedSentence(s, "DELETE FROM cashmovementtype_host WHERE host = ?", SerializerWriteString.INSTANCE).exec(host);
                SentenceExec insert = new PreparedSentence(s, "INSERT INTO cashmovementtype_host (id, host, isfiscal) VALUES (?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.BOOLEAN));
                int n = 0;
                if (values.length > 2 && values[2] != null) {
                    for (Object o : (List) values[2]) {
                        ar.com.quabedex.pos.maintenance.CashMovementTypeHost row = (ar.com.quabedex.pos.maintenance.CashMovementTypeHost) o;
                        // A null fiscal flag is stored as false.
                        n += insert.exec(row.getIdCashMovementType(), host, Boolean.TRUE.equals(row.getIsFiscal()));
                    }
                }
                return n;
            }
        };
    }

    /** The same as getSaveCashMovementTypeHost: the till's rows are replaced. */
    public SentenceExec getUpdateCashMovementTypeHost() {
        // The same sentence, so an update also replaces every row of the till.
        return getSaveCashMovementTypeHost();
    }

    /** Gives the till every active movement type of the tills, fiscal as the type says. */
    public void updateCashMovementTypesHost(final String host) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                new PreparedSentence(s, "DELETE FROM cashmovementtype_host WHERE host = ?", SerializerWriteString.INSTANCE).exec(host);
                // Copies only active types flagged isposmovement, with each type's own fiscal
                // flag; returns how many rows were inserted.
                return new PreparedSentence(s, "INSERT INTO cashmovementtype_host (id, host, isfiscal) SELECT id, ?, isfiscal "
                        + "FROM cashmovementtype WHERE active = TRUE AND isposmovement = TRUE", SerializerWriteString.INSTANCE).exec(host);
            }
        }.exec();
    }

    // ------------------------------------------------------------------ catalogue of a category

    /** The command names a category can run (the resources whose name starts with "Command."). */
    public SentenceList getCommandList() {
        // Each resource name is used as both id and name.
        return objectInfoList("SELECT name, name FROM resources WHERE name LIKE 'Command.%' ORDER BY name");
    }

    /** Shows in the catalogue the category given to exec (and its subcategories). */
    public SentenceExec getCatalogCategoryAdd() {
        return new PreparedSentence(s, "UPDATE categories SET incatalog = TRUE WHERE id = ? OR parentid = ?",
                new SerializerWrite() {
                    @Override
                    public void writeValues(DataWrite dp, Object obj) throws BasicException {
                        // Accepts the record (Object[]) or the bare id and binds it to both
                        // markers, so the category and its direct children change; deeper levels
                        // are not reached.
                        Object id = obj instanceof Object[] ? ((Object[]) obj)[0] : obj;
                        dp.setString(1, (String) id);
                        dp.setString(2, (String) id);
                    }
                });
    }

    /** Takes out of the catalogue the category given to exec (and its subcategories). */
    public SentenceExec getCatalogCategoryDel() {
        return new PreparedSentence(s, "UPDATE categories SET incatalog = FALSE WHERE id = ? OR parentid = ?",
                new SerializerWrite() {
                    @Override
                    public void writeValues(DataWrite dp, Object obj) throws BasicException {
                        // Same binding as getCatalogCategoryAdd: the category and its direct
                        // children.
                        Object id = obj instanceof Object[] ? ((Object[]) obj)[0] : obj;
                        dp.setString(1, (String) id);
                        dp.setString(2, (String) id);
                    }
                });
    }

    // ------------------------------------------------------------------ labels, dispatches and points of sale

    /** The rows of the labels query the caller writes. */
    public List<ProductLabel> getProductsLabels(String query) throws BasicException {
        // The query is run as given; its columns must match ProductLabel's reader.
        return new StaticSentence<>(s, query, null, ProductLabel.getSerializerRead()).list();
    }

    /** Forgets the labels of this till. */
    public void deleteProductsLabels() throws BasicException {
        // Only the rows of this till's host name go.
        new PreparedSentence(s, "DELETE FROM products_labels WHERE host = ?", SerializerWriteString.INSTANCE)
                .exec(XPos.getProperty("machine.hostname"));
    }

    /** Keeps the products whose labels this till is to print. */
    public void saveProductsLabels(final List<ProductLabel> labels) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            public int execInTransaction(Object params) throws BasicException {
                SentenceExec insert = new PreparedSentence(s, "INSERT INTO products_labels (id, product, host, added) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.TIMESTAMP));
                for (ProductLabel l : labels) {
                    // A missing id gets a new UUID and a missing date the current time.
                    insert.exec(l.getId() == null ? UUID.randomUUID().toString() : l.getId(), l.getProduct(),
                            XPos.getProperty("machine.hostname"), l.getAdded() == null ? new Date() : l.getAdded());
                }
                return labels.size();
            }
        }.exec();
    }

    /** The fiscal point of sale number of the till named host. */
    public SentenceList getNumberIdFiscal(String host) {
        // Only a purely numeric idfiscal is cast, so a non-numeric one gives no row.
        return bound(new PreparedSentence<>(s, "SELECT CAST(idfiscal AS integer) FROM pos WHERE name = ? AND idfiscal ~ '^[0-9]+$'",
                new SerializerWriteBasic(Datas.STRING), SerializerReadInteger.INSTANCE), host);
    }

    /** The tax authority points of sale of the web service type given (E electronic, A CAEA). */
    public List<ObjectInfo> getWsPosFiscal(String type) throws BasicException {
        // The id is used as both id and name.
        return objectInfoList("SELECT id, id FROM pos_fiscal WHERE type = ? AND active = TRUE ORDER BY id", SerializerWriteString.INSTANCE)
                .list(type);
    }

    /** Next number of the dispatches (remitos): one more than the highest one stored. */
    public int getDispatchIndex() throws BasicException {
        // One more than the highest disp_number; 1 when there are no dispatches.
        Integer n = (Integer) new StaticSentence(s, "SELECT COALESCE(MAX(disp_number), 0) + 1 FROM dispatches", null,
                SerializerReadInteger.INSTANCE).find();
        return n == null ? 1 : n;
    }

    /** The receipt type of the ticket (a dispatch). */
    public ReceiptTypeInfo getReceiptTypeReference(String ticketId) throws BasicException {
        // Joins the ticket to its receipt type; null when the ticket has none.
        return (ReceiptTypeInfo) new PreparedSentence<>(s, "SELECT " + RECEIPTTYPE_COLUMNS + RECEIPTTYPE_FROM
                + "INNER JOIN tickets t ON t.receipt_type = rt.id WHERE t.id = ?", SerializerWriteString.INSTANCE,
                ReceiptTypeInfo.getSerializerRead()).find(ticketId);
    }

    /** Code of the supplier's product. */
    public String getSuppliersCode(String productId, String supplierId) throws BasicException {
        // Null when the supplier has no code for the product.
        return new PreparedSentence<>(s, "SELECT suppcode FROM products_suppliers WHERE product = ? AND supplier = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE).find(productId, supplierId);
    }

    /** The product the supplier already sells with the code; null when none. */
    public String verifySuppCode(String supplierId, String suppCode) throws BasicException {
        // LIMIT 1 takes one product when several share the code.
        return new PreparedSentence<>(s, "SELECT product FROM products_suppliers WHERE supplier = ? AND suppcode = ? LIMIT 1",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE).find(supplierId, suppCode);
    }

    /** Code of an active product with the same name and another code; null when none. */
    public String getProductByName(String name, String code) throws BasicException {
        // A null code matches nothing through "<>", so the result is null.
        return new PreparedSentence<>(s, "SELECT code FROM products WHERE name = ? AND code <> ? AND active = TRUE LIMIT 1",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE).find(name, code);
    }

    // Back office screens

    /** Reasons of stock movements: id, name, movement code (stockdiary.reason), active. */
    public SentenceList getReasonType() {
        // The reason code is read as INT and active as BOOLEAN.
        return new StaticSentence<>(s, "SELECT id, name, reason, active FROM reasontype ORDER BY name", null,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.INT, Datas.BOOLEAN}));
    }

    public SentenceExec getReasonTypeInsert() {
        // Record slots 0 to 3 in column order.
        return new PreparedSentence(s, "INSERT INTO reasontype (id, name, reason, active) VALUES (?, ?, ?, ?)",
                new com.telvozo.data.loader.SerializerWriteBasicExt(new Datas[]{Datas.STRING, Datas.STRING, Datas.INT, Datas.BOOLEAN}, new int[]{0, 1, 2, 3}));
    }

    public SentenceExec getReasonTypeUpdate() {
        // Slots 1 to 3 fill the SET list and slot 0 the WHERE.
        return new PreparedSentence(s, "UPDATE reasontype SET name = ?, reason = ?, active = ? WHERE id = ?",
                new com.telvozo.data.loader.SerializerWriteBasicExt(new Datas[]{Datas.STRING, Datas.STRING, Datas.INT, Datas.BOOLEAN}, new int[]{1, 2, 3, 0}));
    }

    public SentenceExec getReasonTypeDelete() {
        // Deletes by slot 0.
        return new PreparedSentence(s, "DELETE FROM reasontype WHERE id = ?",
                new com.telvozo.data.loader.SerializerWriteBasicExt(new Datas[]{Datas.STRING}, new int[]{0}));
    }

    /** The active reasons, for the stock movement screens. */
    public SentenceList<ar.com.quabedex.pos.inventory.ReasonType> getReasonTypeList() {
        // Only active reasons, read into ReasonType.
        return new StaticSentence<>(s, "SELECT id, name, reason, active FROM reasontype WHERE active = TRUE ORDER BY name", null,
                ar.com.quabedex.pos.inventory.ReasonType.getSerializerRead());
    }

    public TableDefinition getTableTaxes() {
        // Fifteen columns, id as key; the rate shows in percent format.
        return new TableDefinition(s, "taxes",
                new String[]{"id", "name", "category", "custcategory", "parentid", "rate", "ratecascade", "rateorder", "type",
                    "ispercent", "canchange", "searchorder", "forsale", "forpurchase", "govt_id"},
                new String[]{"ID", "NAME", "CATEGORY", "CUSTCATEGORY", "PARENTID", "RATE", "RATECASCADE", "RATEORDER", "TYPE",
                    "ISPERCENT", "CANCHANGE", "SEARCHORDER", "FORSALE", "FORPURCHASE", "GOVT_ID"},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.BOOLEAN, Datas.INT,
                    Datas.STRING, Datas.BOOLEAN, Datas.BOOLEAN, Datas.INT, Datas.BOOLEAN, Datas.BOOLEAN, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING, Formats.STRING, Formats.STRING, Formats.PERCENT, Formats.BOOLEAN,
                    Formats.INT, Formats.STRING, Formats.BOOLEAN, Formats.BOOLEAN, Formats.INT, Formats.BOOLEAN, Formats.BOOLEAN, Formats.STRING},
                new int[]{0});
    }

    /**
     * Types of the ten category record slots; slots 6 and 7 are names read through joins and are
     * not written.
     */
    private static final Datas[] BO_CATEGORY = {Datas.STRING, Datas.STRING, Datas.STRING, Datas.BYTES, Datas.BOOLEAN, Datas.STRING,
        Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING};

    /** Categories as CategoriesEditor edits them (ten fields, 6 and 7 the parent and tax names). */
    public SentenceList getCategoriesEdit() {
        // The parent and tax names come from LEFT JOINs, NULL when unset.
        return new StaticSentence<>(s, "SELECT c.id, c.name, c.parentid, c.image, c.incatalog, c.taxid, p.name, t.name, c.command, c.perception "
                + "FROM categories c LEFT JOIN categories p ON c.parentid = p.id LEFT JOIN taxes t ON c.taxid = t.id ORDER BY c.name",
                null, new SerializerReadBasic(BO_CATEGORY));
    }

    public SentenceExec getCategoriesInsert() {
        // Writes slots 0 to 5, 8 and 9, leaving out the two joined names.
        return new PreparedSentence(s, "INSERT INTO categories (id, name, parentid, image, incatalog, taxid, command, perception) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new com.telvozo.data.loader.SerializerWriteBasicExt(BO_CATEGORY, new int[]{0, 1, 2, 3, 4, 5, 8, 9}));
    }

    public SentenceExec getCategoriesUpdate() {
        // Slots 1 to 5, 8 and 9 fill SET, slot 0 the WHERE.
        return new PreparedSentence(s, "UPDATE categories SET name = ?, parentid = ?, image = ?, incatalog = ?, taxid = ?, command = ?, "
                + "perception = ? WHERE id = ?", new com.telvozo.data.loader.SerializerWriteBasicExt(BO_CATEGORY, new int[]{1, 2, 3, 4, 5, 8, 9, 0}));
    }

    public SentenceExec getCategoriesDelete() {
        // Deletes by slot 0.
        return new PreparedSentence(s, "DELETE FROM categories WHERE id = ?",
                new com.telvozo.data.loader.SerializerWriteBasicExt(BO_CATEGORY, new int[]{0}));
    }

    /**
     * Types of the fifteen receipt type slots; slot 14, the fiscal type's name, comes from the
     * join and is not written.
     */
    private static final Datas[] BO_RECEIPTTYPE = {Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT, Datas.BOOLEAN, Datas.BOOLEAN,
        Datas.BOOLEAN, Datas.STRING, Datas.BOOLEAN, Datas.INT, Datas.BOOLEAN, Datas.BOOLEAN, Datas.STRING, Datas.BOOLEAN, Datas.STRING};

    /** Receipt types as ReceiptTypesEditor edits them; slot 14 is the name of the fiscal type. */
    public SentenceList getReceiptTypesEdit() {
        // The LEFT JOIN keeps receipt types with no fiscal type, with a NULL name in slot 14.
        return new StaticSentence<>(s, "SELECT rt.id, rt.name, rt.prefix, rt.type, rt.fiscalprinter, rt.retail, rt.updatestock, "
                + "rt.printerresource, rt.active, rt.\"order\", rt.forsale, rt.forpurchase, rt.associated, rt.supervise, rft.name "
                + "FROM receipttypes rt LEFT JOIN receiptfiscaltypes rft ON rt.type = rft.id ORDER BY rt.\"order\", rt.name",
                null, new SerializerReadBasic(BO_RECEIPTTYPE));
    }

    public SentenceExec getReceiptTypesInsert() {
        // Writes slots 0 to 13 in column order.
        return new PreparedSentence(s, "INSERT INTO receipttypes (id, name, prefix, type, fiscalprinter, retail, updatestock, printerresource, "
                + "active, \"order\", forsale, forpurchase, associated, supervise) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new com.telvozo.data.loader.SerializerWriteBasicExt(BO_RECEIPTTYPE, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}));
    }

    public SentenceExec getReceiptTypesUpdate() {
        // Slots 1 to 13 fill SET, slot 0 the WHERE.
        return new PreparedSentence(s, "UPDATE receipttypes SET name = ?, prefix = ?, type = ?, fiscalprinter = ?, retail = ?, updatestock = ?, "
                + "printerresource = ?, active = ?, \"order\" = ?, forsale = ?, forpurchase = ?, associated = ?, supervise = ? WHERE id = ?",
                new com.telvozo.data.loader.SerializerWriteBasicExt(BO_RECEIPTTYPE, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 0}));
    }

    public SentenceExec getReceiptTypesDelete() {
        // Deletes by slot 0.
        return new PreparedSentence(s, "DELETE FROM receipttypes WHERE id = ?",
                new com.telvozo.data.loader.SerializerWriteBasicExt(BO_RECEIPTTYPE, new int[]{0}));
    }

    /** Receipt types of purchases, for the purchase invoices. */
    public SentenceList<ObjectInfo> getPurchaseReceiptTypesList() {
        // Active purchase receipt types by order, then name.
        return objectInfoList("SELECT id, name FROM receipttypes WHERE forpurchase = TRUE AND active = TRUE ORDER BY \"order\", name");
    }

    public SentenceList getBrandsList() {
        // Every brand in name order.
        return new StaticSentence<>(s, "SELECT id, name FROM brands ORDER BY name", null,
                (DataRead dr) -> new ar.com.quabedex.pos.inventory.BrandInfo(dr.getString(1), dr.getString(2)));
    }

    /** The brands whose name contains the text (all of them for an empty text). */
    public SentenceList getBrandsList(String name) {
        // The text goes inside "%...%" with ILIKE; a null name is sent as "", which matches every
        // brand.
        return bound(new PreparedSentence<>(s, "SELECT id, name FROM brands WHERE name ILIKE ('%' || ? || '%') ORDER BY name",
                new SerializerWriteBasic(Datas.STRING),
                (DataRead dr) -> new ar.com.quabedex.pos.inventory.BrandInfo(dr.getString(1), dr.getString(2))), name == null ? "" : name);
    }

    /** The brand of the id given to list(id). */
    public SentenceList getBrandsListCondition() {
        // Prepared but unbound; the caller passes the id to list.
        return new PreparedSentence<>(s, "SELECT id, name FROM brands WHERE id = ? ORDER BY name", SerializerWriteString.INSTANCE,
                (DataRead dr) -> new ar.com.quabedex.pos.inventory.BrandInfo(dr.getString(1), dr.getString(2)));
    }

    public SentenceList getCostCenterActiveList() {
        // Active cost centers only.
        return new StaticSentence<>(s, "SELECT id, name FROM cost_center WHERE active = TRUE ORDER BY name", null,
                ar.com.quabedex.costcenter.CostCenterTypeInfo.getSerializerRead());
    }

    public SentenceList getCostCenterList() {
        return new StaticSentence<>(s, "SELECT id, name FROM cost_center ORDER BY name", null,
                ar.com.quabedex.costcenter.CostCenterTypeInfo.getSerializerRead());
    }

    /**
     * Sets on the distributions listed under "ids" the columns given as the other keys of the map
     * (distributiondate, shift, transportist, distributiontype, observations, delivered).
     */
    public void updateDistributionList(final Map values) throws BasicException {
        // Every key other than "ids" becomes a SET column after ident, in the map's iteration
        // order, which the values loop below follows too.
        final List<String> columns = new ArrayList<>();
        for (Object k : values.keySet()) {
            if (!"ids".equals(k)) {
                columns.add(ident((String) k));
            }
        }
        // A map holding only "ids", or nothing, changes no row.
        if (columns.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE distributions SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
        }
        sql.append(" WHERE id = ?");
        final String update = sql.toString();
        new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Datas[] types = new Datas[columns.size() + 1];
                Object[] row = new Object[columns.size() + 1];
                for (int i = 0; i < columns.size(); i++) {
                    Object v = values.get(columns.get(i));
                    // Each column's type follows its value: Date as TIMESTAMP, Boolean as BOOLEAN,
                    // anything else as text through toString; a null value is sent as a NULL
                    // string.
                    types[i] = v instanceof Date ? Datas.TIMESTAMP : v instanceof Boolean ? Datas.BOOLEAN : Datas.STRING;
                    row[i] = v instanceof Date || v instanceof Boolean || v == null ? v : v.toString();
                }
                types[columns.size()] = Datas.STRING;
                int n = 0;
                // One UPDATE per id, reusing the same row with the id in its last slot; returns
                // the total rows changed.
                for (Object id : (List) values.get("ids")) {
                    row[columns.size()] = id;
                    n += new PreparedSentence(s, update, new SerializerWriteBasic(types)).exec(row);
                }
                return n;
            }
        }.exec();
    }

    /**
     * The additional amounts of the product's buy price (its taxes of type RECDESC): a percentage
     * is an index to the cost (1 + rate) and a fixed amount is added.
     */
    public List<ar.com.quabedex.pos.inventory.ProductsBuyPrices> getProductsBuyPrices(String product) throws BasicException {
        // Percentage additionals give a factor and zero, fixed ones a factor of 1 and the amount:
        // a rate of 0.10 reads (1.10, 0) and a fixed 5 reads (1, 5). The product's own value, when
        // set, replaces the tax's rate, and percentages come first.
        return new PreparedSentence<>(s, "SELECT CASE WHEN t.ispercent THEN 1 + COALESCE(pt.value, t.rate) ELSE 1 END, "
                + "CASE WHEN t.ispercent THEN 0 ELSE COALESCE(pt.value, t.rate) END FROM products_taxes pt "
                + "INNER JOIN taxes t ON pt.taxid = t.id WHERE pt.product = ? AND t.type = 'RECDESC' ORDER BY t.ispercent DESC, t.rateorder",
                SerializerWriteString.INSTANCE, ar.com.quabedex.pos.inventory.ProductsBuyPrices.getSerializerRead()).list(product);
    }

    /** The taxes that add to a buy price (type RECDESC). */
    public SentenceList getAdditionalList() {
        // Additional taxes by search order, then name.
        return new StaticSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM taxes t WHERE t.type = 'RECDESC' ORDER BY t.searchorder, t.name",
                null, TaxInfo.getSerializerRead());
    }

    /** The additional buy price taxes of the product, with the product's own value as rate, as rows of its grid. */
    public List getAdditionalProduct(String product) throws BasicException {
        // First pass: one grid row per additional tax of the product, with the tax's rate.
        List<ar.com.quabedex.pos.inventory.TableTaxes.Row> rows = new ArrayList<>();
        for (Object o : new PreparedSentence<>(s, "SELECT " + TAX_COLUMNS + " FROM products_taxes pt INNER JOIN taxes t ON pt.taxid = t.id "
                + "WHERE pt.product = ? AND t.type = 'RECDESC' ORDER BY t.rateorder, t.id", SerializerWriteString.INSTANCE,
                TaxInfo.getSerializerRead()).list(product)) {
            rows.add(new ar.com.quabedex.pos.inventory.TableTaxes.Row((TaxInfo) o));
        }
        // Second pass: the product's own values overwrite the rate of the matching rows; values of
        // taxes that are not additionals find no row.
        for (Object[] v : new PreparedSentence<Object[]>(s, "SELECT pt.taxid, pt.value FROM products_taxes pt WHERE pt.product = ? AND pt.value IS NOT NULL",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE})).list(product)) {
            for (ar.com.quabedex.pos.inventory.TableTaxes.Row r : rows) {
                if (r.getTax().getId().equals(v[0])) {
                    r.getTax().setRate((Double) v[1]);
                }
            }
        }
        return rows;
    }

    /** The product that has the supplier's code for the supplier; null when none. */
    public Object verifySuppCode(Object supplier, String suppCode) throws BasicException {
        // Same lookup as the String overload but with no LIMIT; the supplier is bound as text.
        return new PreparedSentence<>(s, "SELECT product FROM products_suppliers WHERE supplier = ? AND suppcode = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadString.INSTANCE).find(supplier, suppCode);
    }

    // The product record of the products screen (ProductsEditor): 43 fields.
    private static final String BO_PRODUCT_SELECT = "SELECT * FROM (SELECT DISTINCT ON (p.id) p.id, p.reference, p.code, p.name, p.codetype, "
            + "p.pricebuy, p.pricesell, p.category, p.taxcat, p.attributeset_id, p.stockcost, p.stockvolume, p.image, p.iscom, p.isscale, "
            + "p.attributes, p.type, p.groupid, p.family, p.brand, p.unitmeasure, p.lock, p.active, p.news, p.lastmodification, "
            + "NULL AS codes, NULL AS suppliers, NULL AS taxes, NULL AS additionals, f.name AS familyname, b.name AS brandname, "
            + "tc.name AS taxcatname, ats.name AS attsetname, (SELECT SUM(sc.units) FROM stockcurrent sc WHERE sc.product = p.id) AS stock, "
            + "c.name AS categoryname, pt.name AS typename, sup.supplier, cu.name AS suppliername, sup.suppcode, sup.operator, sup.value, "
            + "(SELECT COUNT(*) FROM products g WHERE g.groupid = p.groupid) AS groupsize, "
            + "(SELECT MIN(o.id) FROM products_prices_offers o WHERE o.product = p.id AND o.active = TRUE "
            + "AND now() BETWEEN COALESCE(o.datebegins, now()) AND COALESCE(o.dateends, now())) AS offer "
            + "FROM products p LEFT JOIN categories c ON p.category = c.id LEFT JOIN products_types pt ON p.type = pt.id "
            + "LEFT JOIN families f ON p.family = f.id LEFT JOIN brands b ON p.brand = b.id LEFT JOIN taxcategories tc ON p.taxcat = tc.id "
            + "LEFT JOIN attributeset ats ON p.attributeset_id = ats.id LEFT JOIN products_suppliers sup ON sup.product = p.id "
            + "LEFT JOIN customers cu ON sup.supplier = cu.id ";
    /**
     * Types of the 43 columns of BO_PRODUCT_SELECT in order; slots 25 to 28 are read as NULL and
     * hold the codes, suppliers, taxes and additionals lists that writeProductParts consumes.
     */
    private static final Datas[] BO_PRODUCT = {Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE,
        Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.BYTES, Datas.BOOLEAN, Datas.BOOLEAN,
        Datas.BYTES, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.BOOLEAN, Datas.BOOLEAN,
        Datas.TIMESTAMP, Datas.OBJECT, Datas.OBJECT, Datas.OBJECT, Datas.OBJECT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING,
        Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.INT,
        Datas.STRING};

    /**
     * The products of the filter of ProductFilterEx (pairs: name, buy price, sell price, category,
     * code, reference, type, family, brand, supplier), only the active ones when asked.
     */
    public SentenceList getProductCatQBFExt(boolean onlyActive) {
        // DISTINCT ON keeps one row per product, the one whose supplier sorts first, so a product
        // with several suppliers shows only that supplier's code; the outer query then sorts by
        // the fourth column, the name. QBFBuilder replaces ?(QBF_FILTER) from the ten listed
        // columns, each taking a pair of values.
        return new StaticSentence<>(s, new com.telvozo.data.loader.QBFBuilder(BO_PRODUCT_SELECT
                + "WHERE " + (onlyActive ? "p.active = TRUE AND " : "") + "?(QBF_FILTER) ORDER BY p.id, sup.supplier) x ORDER BY 4",
                new String[]{"p.name", "p.pricebuy", "p.pricesell", "p.category", "p.code", "p.reference", "p.type", "p.family", "p.brand",
                    "sup.supplier"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.DOUBLE, Datas.OBJECT, Datas.DOUBLE, Datas.OBJECT,
                        Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT,
                        Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING),
                new SerializerReadBasic(BO_PRODUCT));
    }

    /** The product record of the given id (read back after a save). */
    public Object[] getProductRecord(String id) throws BasicException {
        // The same select for one id; find returns its record as an Object[].
        return new PreparedSentence<>(s, BO_PRODUCT_SELECT + "WHERE p.id = ? ORDER BY p.id, sup.supplier) x",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(BO_PRODUCT)).find(id);
    }

    /** Fields of the product record; reference, code and name are searched and sorted on. */
    public com.telvozo.data.model.Row getProductsRow() {
        // Fields 1 to 3 are named reference, code and name and carry the two key flags; field 3
        // alone has the other flag set, and the rest are named f plus their index, e.g. f6. DOUBLE
        // fields use number format, all others text.
        com.telvozo.data.model.Field[] fields = new com.telvozo.data.model.Field[BO_PRODUCT.length];
        for (int i = 0; i < fields.length; i++) {
            boolean key = i >= 1 && i <= 3;
            fields[i] = new com.telvozo.data.model.Field(i == 1 ? "reference" : i == 2 ? "code" : i == 3 ? "name" : "f" + i,
                    BO_PRODUCT[i], BO_PRODUCT[i] == Datas.DOUBLE ? Formats.DOUBLE : Formats.STRING, i == 3, key, key);
        }
        return new com.telvozo.data.model.Row(fields);
    }

    /**
     * The SET list for record slots 1 to 24, in the same order.
     */
    private static final String BO_PRODUCT_WRITE_COLUMNS = "reference = ?, code = ?, name = ?, codetype = ?, pricebuy = ?, pricesell = ?, "
            + "category = ?, taxcat = ?, attributeset_id = ?, stockcost = ?, stockvolume = ?, image = ?, iscom = ?, isscale = ?, "
            + "attributes = ?, type = ?, groupid = ?, family = ?, brand = ?, unitmeasure = ?, lock = ?, active = ?, news = ?, "
            + "lastmodification = ?";

    public SentenceExec getProductCatInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Slots 0 to 24 are the products columns; the parts in 25 to 28 and the price
                // below follow in the same transaction.
                int n = new PreparedSentence(s, "INSERT INTO products (id, reference, code, name, codetype, pricebuy, pricesell, category, "
                        + "taxcat, attributeset_id, stockcost, stockvolume, image, iscom, isscale, attributes, type, groupid, family, brand, "
                        + "unitmeasure, lock, active, news, lastmodification) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?)", new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRODUCT,
                                new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24})).exec(params);
                // Runs after the insert so the product row exists before its codes, suppliers,
                // taxes and price.
                writeProductParts((Object[]) params);
                return n;
            }
        };
    }

    /** Updates the product and its parts; the members of its group take its shared data. */
    public SentenceExec getProductCatUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] p = (Object[]) params;
                // Slots 1 to 24 fill SET, slot 0 the WHERE.
                int n = new PreparedSentence(s, "UPDATE products SET " + BO_PRODUCT_WRITE_COLUMNS + " WHERE id = ?",
                        new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRODUCT,
                                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 0})).exec(params);
                writeProductParts(p);
                // A product in a group (slot 17 set) passes its prices, category, tax category,
                // type, family, brand and modification time to the other members; their names,
                // codes and stock data stay their own.
                if (p[17] != null) {
                    new PreparedSentence(s, "UPDATE products SET pricebuy = ?, pricesell = ?, category = ?, taxcat = ?, type = ?, family = ?, "
                            + "brand = ?, lastmodification = ? WHERE groupid = ? AND id <> ?",
                            new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRODUCT, new int[]{5, 6, 7, 8, 16, 18, 19, 24, 17, 0})).exec(params);
                }
                return n;
            }
        };
    }

    /** Codes, supplier codes and taxes of the product record (fields 25 to 28), and its sell price as its General list price. */
    private void writeProductParts(Object[] p) throws BasicException {
        // The product id of slot 0 keys every part row below.
        String id = (String) p[0];
        SerializerWrite idWrite = SerializerWriteString.INSTANCE;
        // Upserts the sell price (slot 6) into price list "0" with the record's modification time
        // (slot 24); the WHERE on the conflict branch skips the update, and keeps the old time,
        // when the price did not change.
        new PreparedSentence(s, "INSERT INTO products_prices (product, pricelist, pricesell, lastmodification) VALUES (?, ?, ?, ?) "
                + "ON CONFLICT (product, pricelist) DO UPDATE SET pricesell = EXCLUDED.pricesell, lastmodification = EXCLUDED.lastmodification "
                + "WHERE products_prices.pricesell IS DISTINCT FROM EXCLUDED.pricesell",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.TIMESTAMP)).exec(id, "0", p[6], p[24]);
        // A null slot leaves the codes as they are; a list, even an empty one, replaces them all.
        if (p[25] != null) {
            new PreparedSentence(s, "DELETE FROM products_codes WHERE product = ?", idWrite).exec(id);
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO products_codes (product, code, quantity) VALUES (?, ?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.DOUBLE));
            for (Object o : (List) p[25]) {
                ar.com.quabedex.table.RowData rd = (ar.com.quabedex.table.RowData) o;
                Object q = rd.getData("quantity");
                // A missing quantity is stored as 1, a code for one unit.
                insert.exec(id, rd.getData("code"), q == null ? 1.0 : ((Number) q).doubleValue());
            }
        }
        // Suppliers are upserted one by one and those not in the list deleted afterwards, so rows
        // that stay keep their other columns.
        if (p[26] != null) {
            List<String> keep = new ArrayList<>();
            SentenceExec upsert = new PreparedSentence(s, "INSERT INTO products_suppliers (product, supplier, suppcode) VALUES (?, ?, ?) "
                    + "ON CONFLICT (product, supplier) DO UPDATE SET suppcode = EXCLUDED.suppcode",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING));
            for (Object o : (List) p[26]) {
                ar.com.quabedex.table.RowData rd = (ar.com.quabedex.table.RowData) o;
                keep.add((String) rd.getData("supplier"));
                upsert.exec(id, rd.getData("supplier"), rd.getData("suppcode"));
            }
            for (Object old : new PreparedSentence<>(s, "SELECT supplier FROM products_suppliers WHERE product = ?", idWrite,
                    SerializerReadString.INSTANCE).list(id)) {
                if (!keep.contains(old)) {
                    new PreparedSentence(s, "DELETE FROM products_suppliers WHERE product = ? AND supplier = ?",
                            new SerializerWriteBasic(Datas.STRING, Datas.STRING)).exec(id, old);
                }
            }
        }
        // Either tax list leads to a rebuild of products_taxes from both slots.
        if (p[27] != null || p[28] != null) {
            new PreparedSentence(s, "DELETE FROM products_taxes WHERE product = ?", idWrite).exec(id);
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO products_taxes (product, taxid, value) VALUES (?, ?, ?) "
                    + "ON CONFLICT (product, taxid) DO UPDATE SET value = EXCLUDED.value",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.DOUBLE));
            // Slot 27 holds the taxes grid and slot 28 the additionals; a percentage tax of slot
            // 27 is written with NULL value, while every other row stores its rate as the
            // product's value.
            for (int slot = 27; slot <= 28; slot++) {
                if (p[slot] != null) {
                    for (Object o : (List) p[slot]) {
                        TaxInfo t = ((ar.com.quabedex.pos.inventory.TableTaxes.Row) o).getTax();
                        if (t != null) {
                            // a percentage of the taxes grid is the tax's own rate: a value is a fixed amount (TaxesLogic)
                            insert.exec(id, t.getId(), slot == 27 && t.isIspercent() ? null : t.getRate());
                        }
                    }
                }
            }
            // The taxes of the product's tax category take the place of the rows of their type.
            new PreparedSentence(s, "DELETE FROM products_taxes pt USING taxes x, taxes t WHERE pt.product = ? AND pt.taxid = x.id "
                    + "AND t.category = ? AND x.type = t.type AND x.id <> t.id", new SerializerWriteBasic(Datas.STRING, Datas.STRING)).exec(id, p[8]);
            // After the DELETE above removed rows sharing a type with a tax of the category (slot
            // 8), every tax of the category is added without value, and rows already there are
            // kept by DO NOTHING.
            new PreparedSentence(s, "INSERT INTO products_taxes (product, taxid) SELECT ?, t.id FROM taxes t WHERE t.category = ? "
                    + "ON CONFLICT (product, taxid) DO NOTHING", new SerializerWriteBasic(Datas.STRING, Datas.STRING)).exec(id, p[8]);
        }
    }

    /** Deletes the product with its codes, supplier codes, taxes and prices. */
    public SentenceExec getproductDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Child tables first, then the product; ticket lines or stock rows that refer to
                // it are not touched here, productHasConstraints checks those.
                String id = (String) ((Object[]) params)[0];
                for (String table : new String[]{"products_codes", "products_suppliers", "products_taxes", "products_prices"}) {
                    new PreparedSentence(s, "DELETE FROM " + table + " WHERE product = ?", SerializerWriteString.INSTANCE).exec(id);
                }
                return new PreparedSentence(s, "DELETE FROM products WHERE id = ?", SerializerWriteString.INSTANCE).exec(id);
            }
        };
    }

    /**
     * The member count is cast to integer for GroupIdInfo's reader.
     */
    private static final String BO_GROUP_COLUMNS = "p.groupid, p.id, p.name, p.pricebuy, p.isscale, p.type, "
            + "CAST((SELECT COUNT(*) FROM products g WHERE g.groupid = p.groupid) AS integer), p.category, p.family, p.brand ";

    /** One product of each group, filtered by name (QBF pair), for the group search. */
    public SentenceList getProductGroups() {
        // DISTINCT ON (p.groupid) with ORDER BY groupid, name keeps the alphabetically first
        // member of each group.
        return new StaticSentence<>(s, new com.telvozo.data.loader.QBFBuilder("SELECT DISTINCT ON (p.groupid) " + BO_GROUP_COLUMNS
                + "FROM products p WHERE p.groupid IS NOT NULL AND ?(QBF_FILTER) ORDER BY p.groupid, p.name", new String[]{"p.name"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.STRING), ar.com.quabedex.pos.inventory.GroupIdInfo.getSerializerRead());
    }

    public List getGroupMembers(String groupId) throws BasicException {
        // Every member of the group in name order.
        return new PreparedSentence<>(s, "SELECT " + BO_GROUP_COLUMNS + "FROM products p WHERE p.groupid = ? ORDER BY p.name",
                SerializerWriteString.INSTANCE, ar.com.quabedex.pos.inventory.GroupIdInfo.getSerializerRead()).list(groupId);
    }

    /**
     * Thirty-three slots; 29 and 30 are read as NULL and not written, 31 is persontype and 32 the
     * customer's perceptions list.
     */
    private static final Datas[] BO_CUSTOMER = {Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING,
        Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING,
        Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.TIMESTAMP, Datas.DOUBLE, Datas.STRING,
        Datas.STRING, Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING, Datas.OBJECT, Datas.OBJECT, Datas.STRING, Datas.OBJECT};
    /**
     * Thirty columns, slots 0 to 28 then persontype, which sits in slot 31; getFranchisesInsert
     * drops persontype by replacing its text.
     */
    private static final String BO_CUSTOMER_COLUMNS = "id, searchkey, taxid, name, taxcategory, card, maxdebt, address, address2, postal, "
            + "city, region, country, firstname, lastname, email, phone, phone2, fax, notes, visible, curdate, curdebt, idtype, pricelist, "
            + "type, symbol, insertdate, cityid, persontype";

    /** Customers, suppliers and transport companies as CustomersView edits them (33 fields). */
    public SentenceList getCustomersEdit() {
        return new SentenceList() {
            @Override
            public List list() throws BasicException {
                // Types customer, supplier and transport, with rows of no type counted as
                // customers.
                List<Object[]> rows = new StaticSentence<Object[]>(s, "SELECT id, searchkey, taxid, name, taxcategory, card, maxdebt, "
                        + "address, address2, postal, city, region, country, firstname, lastname, email, phone, phone2, fax, notes, visible, "
                        + "curdate, curdebt, idtype, pricelist, type, symbol, insertdate, cityid, NULL, NULL, persontype, NULL FROM customers "
                        + "WHERE COALESCE(type, 'customer') IN ('customer', 'supplier', 'transport') ORDER BY name",
                        null, new SerializerReadBasic(BO_CUSTOMER)).list();
                for (Object[] r : rows) {
                    // One query per customer fills slot 32 with its perceptions, so the list costs
                    // one query plus one per customer.
                    r[32] = new PreparedSentence<>(s, "SELECT perception, type, perceptionindex, datefrom, dateto FROM customers_perceptions "
                            + "WHERE customer = ? ORDER BY perception", SerializerWriteString.INSTANCE,
                            com.telvozo.pos.customers.CustomerPerceptionInfo.getSerializerRead()).list(r[0]);
                }
                return rows;
            }

            @Override
            public List list(Object... params) throws BasicException {
                return list();
            }

            @Override
            public List list(Object params) throws BasicException {
                return list();
            }
        };
    }

    public SentenceExec getCustomersInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Writes slots 0 to 28 and 31, skipping 29 and 30.
                int n = new PreparedSentence(s, "INSERT INTO customers (" + BO_CUSTOMER_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new com.telvozo.data.loader.SerializerWriteBasicExt(BO_CUSTOMER,
                                new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 31}))
                        .exec(params);
                // Replaces the perceptions from slot 32 in the same transaction.
                writeCustomerPerceptions((Object[]) params);
                return n;
            }
        };
    }

    public SentenceExec getCustomersUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Slots 1 to 28 and 31 fill SET, slot 0 the WHERE.
                int n = new PreparedSentence(s, "UPDATE customers SET searchkey = ?, taxid = ?, name = ?, taxcategory = ?, card = ?, "
                        + "maxdebt = ?, address = ?, address2 = ?, postal = ?, city = ?, region = ?, country = ?, firstname = ?, lastname = ?, "
                        + "email = ?, phone = ?, phone2 = ?, fax = ?, notes = ?, visible = ?, curdate = ?, curdebt = ?, idtype = ?, "
                        + "pricelist = ?, type = ?, symbol = ?, insertdate = ?, cityid = ?, persontype = ? WHERE id = ?",
                        new com.telvozo.data.loader.SerializerWriteBasicExt(BO_CUSTOMER, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
                            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 31, 0})).exec(params);
                // Replaces the perceptions from slot 32 in the same transaction.
                writeCustomerPerceptions((Object[]) params);
                return n;
            }
        };
    }

    /** The franchises (third parties) as FranchisesView edits them: the customers record without its person type. */
    public SentenceList getFranchisesEdit() {
        // Reads the first 31 slots only, so franchise records have no persontype or perceptions.
        return new StaticSentence<>(s, "SELECT id, searchkey, taxid, name, taxcategory, card, maxdebt, address, address2, postal, city, "
                + "region, country, firstname, lastname, email, phone, phone2, fax, notes, visible, curdate, curdebt, idtype, pricelist, "
                + "type, symbol, insertdate, cityid, NULL, NULL FROM customers WHERE type = 'thirdparty' ORDER BY name", null,
                new SerializerReadBasic(Arrays.copyOf(BO_CUSTOMER, 31)));
    }

    public SentenceExec getFranchisesInsert() {
        // BO_CUSTOMER_COLUMNS without ", persontype" leaves 29 columns for slots 0 to 28.
        return new PreparedSentence(s, "INSERT INTO customers (" + BO_CUSTOMER_COLUMNS.replace(", persontype", "") + ") VALUES (?, ?, ?, ?, "
                + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new com.telvozo.data.loader.SerializerWriteBasicExt(
                        BO_CUSTOMER, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28}));
    }

    public SentenceExec getFranchisesUpdate() {
        // Slots 1 to 28 fill SET, slot 0 the WHERE; persontype is not touched.
        return new PreparedSentence(s, "UPDATE customers SET searchkey = ?, taxid = ?, name = ?, taxcategory = ?, card = ?, maxdebt = ?, "
                + "address = ?, address2 = ?, postal = ?, city = ?, region = ?, country = ?, firstname = ?, lastname = ?, email = ?, phone = ?, "
                + "phone2 = ?, fax = ?, notes = ?, visible = ?, curdate = ?, curdebt = ?, idtype = ?, pricelist = ?, type = ?, symbol = ?, "
                + "insertdate = ?, cityid = ? WHERE id = ?", new com.telvozo.data.loader.SerializerWriteBasicExt(BO_CUSTOMER, new int[]{1, 2, 3, 4,
                    5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 0}));
    }

    private void writeCustomerPerceptions(Object[] c) throws BasicException {
        // Deleting first means a record whose slot 32 is null ends with no perceptions.
        new PreparedSentence(s, "DELETE FROM customers_perceptions WHERE customer = ?", SerializerWriteString.INSTANCE).exec(c[0]);
        if (c.length > 32 && c[32] != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO customers_perceptions (customer, perception, type, perceptionindex, "
                    + "datefrom, dateto) VALUES (?, ?, ?, ?, ?, ?)", new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING,
                            Datas.DOUBLE, Datas.TIMESTAMP, Datas.TIMESTAMP));
            for (Object o : (List) c[32]) {
                com.telvozo.pos.customers.CustomerPerceptionInfo p = (com.telvozo.pos.customers.CustomerPerceptionInfo) o;
                insert.exec(c[0], p.getPerceptionid(), p.getType(), p.getPerceptionindex(), p.getDatefrom(), p.getDateto());
            }
        }
    }

    public SentenceExec getCustomersDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object id = ((Object[]) params)[0];
                // Perceptions first, then the customer.
                new PreparedSentence(s, "DELETE FROM customers_perceptions WHERE customer = ?", SerializerWriteString.INSTANCE).exec(id);
                return new PreparedSentence(s, "DELETE FROM customers WHERE id = ?", SerializerWriteString.INSTANCE).exec(id);
            }
        };
    }

    /** Payment methods as PaymentMethodsEditor edits them (the first 11 fields are the columns). */
    public TableDefinition getTablePaymentMethods() {
        // Eleven columns, id as key; the image is BYTES with a NULL format.
        return new TableDefinition(s, "paymentmethods",
                new String[]{"id", "name", "paymenttype", "resourcevoucher", "resourcepaymentchange", "image", "active", "payment_order",
                    "supervision", "subtype", "extrafield"},
                new String[]{"ID", "NAME", "PAYMENTTYPE", "RESOURCEVOUCHER", "RESOURCEPAYMENTCHANGE", "IMAGE", "ACTIVE", "PAYMENT_ORDER",
                    "SUPERVISION", "SUBTYPE", "EXTRAFIELD"},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BYTES, Datas.BOOLEAN, Datas.INT,
                    Datas.BOOLEAN, Datas.STRING, Datas.STRING},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING, Formats.STRING, Formats.STRING, Formats.NULL, Formats.BOOLEAN,
                    Formats.INT, Formats.BOOLEAN, Formats.STRING, Formats.STRING},
                new int[]{0});
    }

    /** The payment methods with, as fields 11 to 13, the names of the subtype, the parent type and the type. */
    public SentenceList getListPaymentMethods() {
        // Three joins of paymenttype: st for the subtype, pt for the type and par for the type's
        // parent, all NULL when unset.
        return new StaticSentence<>(s, "SELECT pm.id, pm.name, pm.paymenttype, pm.resourcevoucher, pm.resourcepaymentchange, pm.image, "
                + "pm.active, pm.payment_order, pm.supervision, pm.subtype, pm.extrafield, st.name, par.name, pt.name FROM paymentmethods pm "
                + "LEFT JOIN paymenttype pt ON pm.paymenttype = pt.id LEFT JOIN paymenttype par ON pt.parentid = par.id "
                + "LEFT JOIN paymenttype st ON pm.subtype = st.id ORDER BY pm.name",
                null, new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BYTES,
                    Datas.BOOLEAN, Datas.INT, Datas.BOOLEAN, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING}));
    }

    /**
     * Slot 10, the branch associations, is an OBJECT past the ten columns.
     */
    private static final Datas[] BO_PRICELIST = {Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.TIMESTAMP, Datas.TIMESTAMP,
        Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.INT, Datas.BOOLEAN, Datas.INT, Datas.OBJECT};

    /** Price lists: the ten columns PriceListEditor edits; field 10 of its record are the branches. */
    public TableDefinition getTablePriceList() {
        // Arrays.copyOf keeps the ten column types, leaving out the branches slot.
        return new TableDefinition(s, "pricelist",
                new String[]{"id", "name", "active", "validfromdate", "starthour", "endhour", "validtodate", "listorder", "allow_by_quantity",
                    "order_by_quantity"},
                new String[]{"ID", "NAME", "ACTIVE", "VALIDFROMDATE", "STARTHOUR", "ENDHOUR", "VALIDTODATE", "LISTORDER", "ALLOW_BY_QUANTITY",
                    "ORDER_BY_QUANTITY"},
                Arrays.copyOf(BO_PRICELIST, 10),
                new Formats[]{Formats.STRING, Formats.STRING, Formats.BOOLEAN, Formats.DATE, Formats.TIME, Formats.TIME, Formats.DATE,
                    Formats.INT, Formats.BOOLEAN, Formats.INT},
                new int[]{0});
    }

    public SentenceExec getPricelistInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Dates and hours are cast in SQL from the TIMESTAMP values of slots 3 to 6.
                int n = new PreparedSentence(s, "INSERT INTO pricelist (id, name, active, validfromdate, starthour, endhour, validtodate, "
                        + "listorder, allow_by_quantity, order_by_quantity) VALUES (?, ?, ?, CAST(? AS date), CAST(? AS time), CAST(? AS time), "
                        + "CAST(? AS date), ?, ?, ?)",
                        new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRICELIST, new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9})).exec(params);
                // The branches of slot 10 are written in the same transaction.
                writePriceListBranches((Object[]) params);
                return n;
            }
        };
    }

    public SentenceExec getPricelistUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Slots 1 to 9 fill SET, slot 0 the WHERE, with the same casts.
                int n = new PreparedSentence(s, "UPDATE pricelist SET name = ?, active = ?, validfromdate = CAST(? AS date), "
                        + "starthour = CAST(? AS time), endhour = CAST(? AS time), validtodate = CAST(? AS date), listorder = ?, "
                        + "allow_by_quantity = ?, order_by_quantity = ? WHERE id = ?",
                        new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRICELIST, new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0})).exec(params);
                writePriceListBranches((Object[]) params);
                return n;
            }
        };
    }

    /** The branches checked in field 10 (SimpleAssociationRow) are those of the price list. */
    private void writePriceListBranches(Object[] p) throws BasicException {
        // A record without slot 10 keeps its branches as they are; a list replaces them with its
        // enabled rows only.
        if (p.length < 11 || p[10] == null) {
            return;
        }
        new PreparedSentence(s, "DELETE FROM pricelist_branch WHERE pricelistid = ?", SerializerWriteString.INSTANCE).exec(p[0]);
        SentenceExec insert = new PreparedSentence(s, "INSERT INTO pricelist_branch (pricelistid, branchid) VALUES (?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING));
        for (Object o : (List) p[10]) {
            ar.com.quabedex.table.ui.SimpleAssociationRow r = (ar.com.quabedex.table.ui.SimpleAssociationRow) o;
            // A null enabled flag counts as not enabled.
            if (Boolean.TRUE.equals(r.isEnabled())) {
                insert.exec(p[0], r.getAssociatedId());
            }
        }
    }

    /** Deletes the price list with its branches. */
    public SentenceExec getPricelistDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Branch rows go first, so no pricelist_branch row outlives its list.
                new PreparedSentence(s, "DELETE FROM pricelist_branch WHERE pricelistid = ?",
                        new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRICELIST, new int[]{0})).exec(params);
                return new PreparedSentence(s, "DELETE FROM pricelist WHERE id = ?",
                        new com.telvozo.data.loader.SerializerWriteBasicExt(BO_PRICELIST, new int[]{0})).exec(params);
            }
        };
    }

    /** Every branch, marked when the price list is sold in it. */
    public SentenceList getPriceListBranch(String id) {
        // The id is bound twice, once as a returned column and once for the EXISTS.
        return bound(new PreparedSentence<>(s, "SELECT b.id, b.name, CAST(? AS varchar), EXISTS (SELECT 1 FROM pricelist_branch pb "
                + "WHERE pb.branchid = b.id AND pb.pricelistid = ?) FROM branch b ORDER BY b.name",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), ar.com.quabedex.table.ui.SimpleAssociationRow.getSerializerRead()), id, id);
    }

    // Offers

    /** The columns of offers in the order of OffersMainEditor's record (slots 0 to 21). */
    private static final String OFFER_RECORD = "o.id, o.name, o.description, o.apply, o.accumulate, o.type_id, o.startdate, o.enddate, "
            + "o.starttime, o.endtime, o.sunday, o.monday, o.tuesday, o.wednesday, o.thursday, o.friday, o.saturday, o.persontype, "
            + "o.active, o.amount, o.paymentmethod, o.resource_voucher";
    /**
     * Types of the 22 record slots; slots 22 to 25 hold lists and are cut off by Arrays.copyOf
     * before the row writes.
     */
    private static final Datas[] OFFER_DATAS = {Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.STRING,
        Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.BOOLEAN, Datas.BOOLEAN, Datas.BOOLEAN, Datas.BOOLEAN,
        Datas.BOOLEAN, Datas.BOOLEAN, Datas.BOOLEAN, Datas.STRING, Datas.BOOLEAN, Datas.DOUBLE, Datas.STRING, Datas.STRING};

    /** The offers of the filter of OffersPanel (pairs: name, type, product), only the active ones when active is true. */
    public SentenceList getOffersCatQBF(Boolean active) {
        // DISTINCT removes the repeats the join with offers_det creates when an offer has several
        // items, so filtering by product still lists each offer once; only TRUE filters by active.
        return new StaticSentence<>(s, new com.telvozo.data.loader.QBFBuilder("SELECT DISTINCT " + OFFER_RECORD
                + " FROM offers o LEFT JOIN offers_det d ON d.offer_id = o.id WHERE "
                + (Boolean.TRUE.equals(active) ? "o.active = TRUE AND " : "") + "?(QBF_FILTER) ORDER BY o.id",
                new String[]{"o.name", "o.type_id", "d.product"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING),
                new SerializerReadBasic(OFFER_DATAS));
    }

    public SentenceList getOffersCatQBF() {
        // No active filter.
        return getOffersCatQBF(null);
    }

    /** Where an offer is applied: on the ticket, or printed apart as a voucher ("print"). */
    public SentenceList getOffersApplyList() {
        // A fixed two-row VALUES list; no table is read.
        return new StaticSentence<>(s, "SELECT id, name, TRUE FROM (VALUES ('ticket', 'Ticket'), ('print', 'Voucher')) a (id, name)", null,
                ar.com.quabedex.pos.maintenance.offers.OffersApplyInfo.getSerializerRead());
    }

    /** Saves the offer record of OffersMainEditor (slots 0 to 21) with its items, payments, categories and branches (22 to 25). */
    public SentenceExec getOffersInsert() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] values = (Object[]) params;
                // Arrays.copyOf keeps the 22 column values.
                new PreparedSentence(s, "INSERT INTO offers (id, name, description, apply, accumulate, type_id, startdate, enddate, starttime, "
                        + "endtime, sunday, monday, tuesday, wednesday, thursday, friday, saturday, persontype, active, amount, paymentmethod, "
                        + "resource_voucher) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(OFFER_DATAS)).exec(Arrays.copyOf(values, OFFER_DATAS.length));
                writeOfferDetails(values);
                // Returns 1 whatever the insert count.
                return 1;
            }
        };
    }

    public SentenceExec getOffersUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] values = (Object[]) params;
                int n = new PreparedSentence(s, "UPDATE offers SET name = ?, description = ?, apply = ?, accumulate = ?, type_id = ?, "
                        + "startdate = ?, enddate = ?, starttime = ?, endtime = ?, sunday = ?, monday = ?, tuesday = ?, wednesday = ?, "
                        + "thursday = ?, friday = ?, saturday = ?, persontype = ?, active = ?, amount = ?, paymentmethod = ?, "
                        + "resource_voucher = ? WHERE id = ?", new SerializerWriteBasicExt(OFFER_DATAS,
                                new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 0}))
                        .exec(Arrays.copyOf(values, OFFER_DATAS.length));
                // Every detail is deleted and rewritten from the record, so a list slot left null
                // ends empty.
                deleteOfferDetails(values[0]);
                writeOfferDetails(values);
                return n;
            }
        };
    }

    public SentenceExec getOffersDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object id = ((Object[]) params)[0];
                // Details first, then the offer.
                deleteOfferDetails(id);
                return new PreparedSentence(s, "DELETE FROM offers WHERE id = ?", SerializerWriteString.INSTANCE).exec(id);
            }
        };
    }

    private void deleteOfferDetails(Object offerId) throws BasicException {
        for (String table : new String[]{"offers_det", "offers_payments", "offers_categories", "offers_branch"}) {
            // offers_det names its key offer_id; the other three tables use offerid.
            new PreparedSentence(s, "DELETE FROM " + table + ("offers_det".equals(table) ? " WHERE offer_id = ?" : " WHERE offerid = ?"),
                    SerializerWriteString.INSTANCE).exec(offerId);
        }
    }

    /** The items of the offer, and the payment methods, categories and branches left enabled for it. */
    private void writeOfferDetails(Object[] values) throws BasicException {
        String offerId = (String) values[0];
        if (values[22] != null) {
            // Prepared once for all items; the last value is turned into an array by
            // string_to_array.
            PreparedSentence item = new PreparedSentence(s, "INSERT INTO offers_det (id, offer_id, item_id, compare, multiply, value, percent, "
                    + "product, category, paymentmethod, family, brand, description, items) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, string_to_array(?, ','))",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE,
                            Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING));
            for (Object o : (List<?>) values[22]) {
                ar.com.quabedex.pos.maintenance.offers.OfferCompositionRow row = (ar.com.quabedex.pos.maintenance.offers.OfferCompositionRow) o;
                // The item ids are joined with commas, and an empty join stores NULL.
                String items = String.join(",", com.google.common.collect.Lists.newArrayList(row.getItemsIds()));
                item.exec(row.getId(), offerId, row.getItemId(), row.getCompare(), row.getMultiply(), row.getValue(), row.getPercent(),
                        row.getProductId(), row.getCategoryId(), row.getPaymentMethodId(), row.getFamilyId(), row.getBrandId(),
                        row.getDescription(), items.isEmpty() ? null : items);
            }
        }
        // Slots 23 to 25 are the payment, category and branch rows.
        writeOfferRows("INSERT INTO offers_payments (offerid, paymentmethod) VALUES (?, ?)", offerId, values[23]);
        writeOfferRows("INSERT INTO offers_categories (offerid, categoryid) VALUES (?, ?)", offerId, values[24]);
        writeOfferRows("INSERT INTO offers_branch (offerid, branchid) VALUES (?, ?)", offerId, values[25]);
    }

    private void writeOfferRows(String sql, String offerId, Object rows) throws BasicException {
        // A null list writes nothing for that table.
        if (rows == null) {
            return;
        }
        PreparedSentence insert = new PreparedSentence(s, sql, new SerializerWriteBasic(Datas.STRING, Datas.STRING));
        for (Object o : (List<?>) rows) {
            ar.com.quabedex.pos.maintenance.offers.OfferRow row = (ar.com.quabedex.pos.maintenance.offers.OfferRow) o;
            // Only enabled rows are stored; the row's class decides which id is written, branch
            // being the fallback.
            if (Boolean.TRUE.equals(row.isEnabled())) {
                insert.exec(offerId, o instanceof ar.com.quabedex.pos.maintenance.offers.OfferPaymentsRow
                        ? ((ar.com.quabedex.pos.maintenance.offers.OfferPaymentsRow) o).getPaymentId()
                        : o instanceof ar.com.quabedex.pos.maintenance.offers.OfferCategoriesRow
                        ? ((ar.com.quabedex.pos.maintenance.offers.OfferCategoriesRow) o).getCategoriesId()
                        : ((ar.com.quabedex.pos.maintenance.offers.OfferBranchRow) o).getBranchId());
            }
        }
    }

    /** Every active branch, enabled when the offer applies there. */
    public SentenceList getOfferBranch(String offerId) {
        // The offer id is bound twice, once as a returned column and once for the EXISTS.
        return bound(new PreparedSentence<>(s, "SELECT b.id, b.name, CAST(? AS varchar), EXISTS (SELECT 1 FROM offers_branch ob "
                + "WHERE ob.offerid = ? AND ob.branchid = b.id) FROM branch b WHERE b.active = TRUE ORDER BY b.name",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), ar.com.quabedex.pos.maintenance.offers.OfferBranchRow.getSerializerRead()),
                offerId, offerId);
    }

    /** Every active payment method, enabled when the offer applies to it. */
    public SentenceList getOfferPayments(String offerId) {
        // Active methods only; the offer id is bound twice.
        return bound(new PreparedSentence<>(s, "SELECT m.id, m.name, CAST(? AS varchar), EXISTS (SELECT 1 FROM offers_payments op "
                + "WHERE op.offerid = ? AND op.paymentmethod = m.id) FROM paymentmethods m WHERE m.active = TRUE ORDER BY m.name",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), ar.com.quabedex.pos.maintenance.offers.OfferPaymentsRow.getSerializerRead()),
                offerId, offerId);
    }

    /** Every category, enabled when the offer applies to its products. */
    public SentenceList getOfferCategories(String offerId) {
        // Every category; the offer id is bound twice.
        return bound(new PreparedSentence<>(s, "SELECT c.id, c.name, CAST(? AS varchar), EXISTS (SELECT 1 FROM offers_categories oc "
                + "WHERE oc.offerid = ? AND oc.categoryid = c.id) FROM categories c ORDER BY c.name",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), ar.com.quabedex.pos.maintenance.offers.OfferCategoriesRow.getSerializerRead()),
                offerId, offerId);
    }

    /** The categories the offer was not enabled for. */
    public List<ar.com.quabedex.pos.maintenance.offers.OffersExcludedCategoryInfo> getOfferExcludedCategories(String offerId) throws BasicException {
        // Categories with no offers_categories row for the offer; the offer id is bound twice.
        return new PreparedSentence<>(s, "SELECT CAST(? AS varchar), c.id FROM categories c WHERE NOT EXISTS (SELECT 1 FROM offers_categories oc "
                + "WHERE oc.offerid = ? AND oc.categoryid = c.id)", new SerializerWriteBasic(Datas.STRING, Datas.STRING),
                new SerializerReadClass<>(ar.com.quabedex.pos.maintenance.offers.OffersExcludedCategoryInfo.class)).list(offerId, offerId);
    }

    private static final String PRICE_OFFER_COLUMNS = "id, pricelist, product, pricebuy, pricesell, datebegins, dateends, lastmodification, active";

    /** The last offer price set in the price list for any of the products (only active or inactive ones when active is given). */
    public ar.com.quabedex.pos.maintenance.offersprice.ProductPriceOffer getProductPriceOffer(List<String> products, String priceList,
            Boolean active) throws BasicException {
        // The products go as one comma-joined string split again by string_to_array for ANY; a
        // null active keeps both states, and the newest by lastmodification wins.
        return (ar.com.quabedex.pos.maintenance.offersprice.ProductPriceOffer) new PreparedSentence<>(s, "SELECT " + PRICE_OFFER_COLUMNS
                + " FROM products_prices_offers WHERE product = ANY (string_to_array(?, ',')) AND pricelist = ? "
                + "AND (CAST(? AS boolean) IS NULL OR active = ?) ORDER BY lastmodification DESC LIMIT 1",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.BOOLEAN),
                ar.com.quabedex.pos.maintenance.offersprice.ProductPriceOffer.getSerializerRead())
                .find(String.join(",", products), priceList, active, active);
    }

    /** How many different offer prices the products have in the price list. */
    public int verifyUniqueProductsPricesOffers(List<String> products, String priceList) throws BasicException {
        // Counts distinct combinations of prices, dates and active: 1 means every product shares
        // one offer price, 0 none.
        Integer n = new PreparedSentence<>(s, "SELECT COUNT(*) FROM (SELECT DISTINCT pricebuy, pricesell, datebegins, dateends, active "
                + "FROM products_prices_offers WHERE product = ANY (string_to_array(?, ',')) AND pricelist = ?) x",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING), SerializerReadInteger.INSTANCE).find(String.join(",", products), priceList);
        return n == null ? 0 : n;
    }

    /** Saves a list of offer prices: id (a new one when null), price list, product, buy, sell, begins, ends, last modification, active. */
    public SentenceExec saveProductsPricesOffers() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                PreparedSentence insert = new PreparedSentence(s, "INSERT INTO products_prices_offers (id, pricelist, product, pricebuy, pricesell, "
                        + "datebegins, dateends, lastmodification, active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE, Datas.DOUBLE, Datas.TIMESTAMP,
                                Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.BOOLEAN));
                int n = 0;
                for (Object o : (List<?>) params) {
                    // Each row is cut or padded to nine values; a null id gets a UUID.
                    Object[] row = Arrays.copyOf((Object[]) o, 9);
                    if (row[0] == null) {
                        row[0] = java.util.UUID.randomUUID().toString();
                    }
                    // Returns the total rows inserted.
                    n += insert.exec(row);
                }
                return n;
            }
        };
    }

    /** Gives the other products of the product's group the offer prices the product has. */
    public void updateProductsGroupPricesOffers(String productId) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Deletes the offers of the other group members first, then copies the product's
                // offers to each of them with new ids.
                new PreparedSentence(s, "DELETE FROM products_prices_offers WHERE product IN (SELECT g.id FROM products g "
                        + "INNER JOIN products p ON p.groupid = g.groupid WHERE p.id = ? AND g.id <> p.id)", SerializerWriteString.INSTANCE)
                        .exec(productId);
                return new PreparedSentence(s, "INSERT INTO products_prices_offers (id, pricelist, product, pricebuy, pricesell, datebegins, "
                        + "dateends, lastmodification, active) SELECT CAST(gen_random_uuid() AS varchar), o.pricelist, g.id, o.pricebuy, "
                        + "o.pricesell, o.datebegins, o.dateends, o.lastmodification, o.active FROM products_prices_offers o "
                        + "INNER JOIN products p ON p.id = o.product INNER JOIN products g ON g.groupid = p.groupid AND g.id <> p.id "
                        + "WHERE o.product = ?", SerializerWriteString.INSTANCE).exec(productId);
            }
        }.exec();
    }

    /**
     * Stamps the last modification (slot 7) on the products of the product's group (slot 2) and on their prices in the
     * price list (slot 1).
     */
    public void updateLastmodificationProductsGroupId(Object[] params) throws BasicException {
        // Slot 7 is the time and slot 2 the product; the eight-type array only needs types at the
        // slots it writes.
        new PreparedSentence(s, "UPDATE products SET lastmodification = ? WHERE groupid = (SELECT groupid FROM products WHERE id = ?)",
                new SerializerWriteBasicExt(new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.OBJECT, Datas.OBJECT, Datas.OBJECT,
                    Datas.OBJECT, Datas.TIMESTAMP}, new int[]{7, 2})).exec((Object) params);
        // Slots 7, 1 and 2: time, price list, product.
        new PreparedSentence(s, "UPDATE products_prices SET lastmodification = ? WHERE pricelist = ? "
                + "AND product IN (SELECT id FROM products WHERE groupid = (SELECT groupid FROM products WHERE id = ?))",
                new SerializerWriteBasicExt(new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.OBJECT, Datas.OBJECT, Datas.OBJECT,
                    Datas.OBJECT, Datas.TIMESTAMP}, new int[]{7, 1, 2})).exec((Object) params);
    }

    // Maintenance: prices, points of sale, CAEA

    /** Deletes the prices of the rows (product and price list of each) from their price lists. */
    public void deleteProductPrices(List<ar.com.quabedex.pos.inventory.prices.PriceRow> rows) throws BasicException {
        PreparedSentence delete = new PreparedSentence(s, "DELETE FROM products_prices WHERE product = ? AND pricelist = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING));
        for (ar.com.quabedex.pos.inventory.prices.PriceRow row : rows) {
            // One delete per row, by product and price list.
            delete.exec(row.getProductid(), row.getListid());
        }
    }

    /** Deletes the prices of the products from the price list. */
    public void deleteProductPrices(String priceList, List<String> products) throws BasicException {
        PreparedSentence delete = new PreparedSentence(s, "DELETE FROM products_prices WHERE product = ? AND pricelist = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING));
        for (String product : products) {
            // One delete per product.
            delete.exec(product, priceList);
        }
    }

    /** Gives the other products of the product's group the prices the product has in every price list. */
    public void updateProductsPricesGroupId(String productId) throws BasicException {
        // Upserts each of the product's prices to every other member of its group; prices the
        // members have in lists where the product has none stay.
        new PreparedSentence(s, "INSERT INTO products_prices (product, pricelist, pricesell, lastmodification) "
                + "SELECT g.id, pp.pricelist, pp.pricesell, pp.lastmodification FROM products_prices pp "
                + "INNER JOIN products p ON p.id = pp.product INNER JOIN products g ON g.groupid = p.groupid AND g.id <> p.id "
                + "WHERE pp.product = ? ON CONFLICT (product, pricelist) DO UPDATE SET pricesell = EXCLUDED.pricesell, "
                + "lastmodification = EXCLUDED.lastmodification", SerializerWriteString.INSTANCE).exec(productId);
    }

    /** Gives the other products of the product's group the cost the product has. */
    public void updateProductsGroup(String productId) throws BasicException {
        // Copies the cost and stamps the current time on the other members.
        new PreparedSentence(s, "UPDATE products g SET pricebuy = p.pricebuy, lastmodification = now() FROM products p "
                + "WHERE p.id = ? AND g.groupid = p.groupid AND g.id <> p.id", SerializerWriteString.INSTANCE).exec(productId);
    }

    /**
     * One row per product group that has products within the filter (a where clause over products): the group, how many
     * of its products the filter leaves out and whether it takes them all. A global update of part of a group is refused.
     */
    public List getValidGlobalUpdatePrices(String whereClause) throws BasicException {
        // A group of three where the filter takes two gives one row with 1 left out and false;
        // fully taken groups read 0 and true.
        String selected = "SELECT products.id FROM products WHERE " + whereClause;
        return new StaticSentence(s, "SELECT g.groupid, CAST(COUNT(*) FILTER (WHERE NOT g.sel) AS integer), bool_and(g.sel) "
                + "FROM (SELECT p.groupid, p.id IN (" + selected + ") AS sel FROM products p "
                + "WHERE p.groupid IN (SELECT products.groupid FROM products WHERE " + whereClause + ")) g "
                + "GROUP BY g.groupid ORDER BY g.groupid", null,
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.INT, Datas.BOOLEAN})).list();
    }

    /** Global update of a price list as a percentage (variation given as 100 + percent). */
    public void updatePricesList(String sourceList, String targetList, Double variation, int roundMode, boolean roundUpper,
            boolean updateCost, boolean updateSalesPrice, String sqlWhere) throws BasicException {
        // Defaults to a percentage update, not on the final price.
        updatePricesList(sourceList, targetList, variation, roundMode, roundUpper, updateCost, updateSalesPrice, sqlWhere, true, false);
    }

    /**
     * Global update of the target price list from the source one for the products of sqlWhere (empty or starting with
     * AND, over products) that have a price in the source list. The new price is the source one times variation / 100
     * when isPercent, the final price (with taxes) plus variation when isFinalPrice, else the price plus variation. The
     * final price is rounded to roundMode decimals (negative: tens, hundreds...), upwards when roundUpper, and the price
     * kept is the one that gives it. With updateCost the cost of the products with a price in the target list moves by
     * the same variation. The prices as they were are kept first in the history under one global update id, so the
     * update can be reverted.
     */
    public void updatePricesList(String sourceList, String targetList, Double variation, Integer roundMode, Boolean roundUpper,
            Boolean updateCost, Boolean updateSalesPrice, String sqlWhere, Boolean isPercent, Boolean isFinalPrice)
            throws BasicException {
        // A null sqlWhere adds no filter; otherwise it is appended after "WHERE 1 = 1", so it must
        // begin with AND.
        final String where = sqlWhere == null ? "" : sqlWhere;
        // SQL for the new untaxed price: with isPercent a source of 200 and variation 110 gives
        // 220; with isFinalPrice the variation is added to the taxed price and solved back through
        // finalprice, which inverts it when linear in the price; otherwise the variation is added
        // to the untaxed price.
        final String newPrice = isPercent ? "x.src * ? / 100"
                : isFinalPrice ? "(finalprice(x.src, x.id) + ? - finalprice(0, x.id)) / (finalprice(1, x.id) - finalprice(0, x.id))"
                : "x.src + ?";
        new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Runs inside the transaction, before either update touches a price.
                ar.com.quabedex.pos.inventory.prices.DataLogicPrices.createHistoricalPricesFromGlobalUpdate(targetList, where, updateCost);
                int n = 0;
                if (updateCost) {
                    // isPercent picks multiplying or adding: a cost of 80 with variation 110
                    // becomes 88 as a percent and 190 as an amount. Only products with a price in
                    // the target list change.
                    n += new PreparedSentence(s, "UPDATE products SET pricebuy = CASE WHEN ? THEN pricebuy * ? / 100 ELSE pricebuy + ? END, "
                            + "lastmodification = now() WHERE id IN (SELECT products.id FROM products WHERE 1 = 1 " + where + ") "
                            + "AND id IN (SELECT product FROM products_prices WHERE pricelist = ?)",
                            new SerializerWriteBasic(Datas.BOOLEAN, Datas.DOUBLE, Datas.DOUBLE, Datas.STRING))
                            .exec(isPercent, variation, variation, targetList);
                }
                if (updateSalesPrice) {
                    // Read inside out: x is each product's source price, z the new untaxed price,
                    // y the taxed price rounded to roundMode decimals, ceil when roundUpper, and
                    // the outer SELECT solves back the untaxed price. With roundMode 0 and
                    // roundUpper, 123.40 becomes 124; with roundMode -1 it becomes 130.
                    n += new PreparedSentence(s, "INSERT INTO products_prices (product, pricelist, pricesell, lastmodification) "
                            + "SELECT y.id, ?, (y.f - finalprice(0, y.id)) / (finalprice(1, y.id) - finalprice(0, y.id)), now() FROM ("
                            + "SELECT z.id, CASE WHEN ? THEN ceil(CAST(finalprice(z.n, z.id) AS numeric) * power(10::numeric, ?)) "
                            + "/ power(10::numeric, ?) ELSE round(CAST(finalprice(z.n, z.id) AS numeric), ?) END AS f FROM ("
                            + "SELECT x.id, " + newPrice + " AS n FROM ("
                            + "SELECT products.id, (SELECT sp.pricesell FROM products_prices sp WHERE sp.product = products.id "
                            + "AND sp.pricelist = ?) AS src FROM products WHERE 1 = 1 " + where
                            + ") x WHERE x.src IS NOT NULL) z) y "
                            + "ON CONFLICT (product, pricelist) DO UPDATE SET pricesell = EXCLUDED.pricesell, lastmodification = EXCLUDED.lastmodification",
                            new SerializerWriteBasic(Datas.STRING, Datas.BOOLEAN, Datas.INT, Datas.INT, Datas.INT, Datas.DOUBLE,
                                    Datas.STRING))
                            .exec(targetList, roundUpper, roundMode, roundMode, roundMode, variation, sourceList);
                }
                // Sum of rows changed by both updates.
                return n;
            }
        }.exec();
    }

    /** Frees the CAEA point of sale from the tills that have it, before a till takes it. */
    public void deletePosCaea(String posCaea) throws BasicException {
        // Every till holding the point of sale loses it.
        new PreparedSentence(s, "UPDATE pos SET poscaea = NULL WHERE poscaea = ?", SerializerWriteString.INSTANCE).exec(posCaea);
    }

    /**
     * The CAEAs with how many receipts were issued under each and whether they are informed ('S': none of its receipts
     * waits to be informed, and it has receipts or its no-movement was informed; else 'N'), latest first.
     */
    public SentenceList getCAEADetailQBF() {
        // The receipt count is cast to integer for CaeaDetail; a CAEA with no receipts and no
        // no-movement result reads 'N'.
        return new StaticSentence<>(s, "SELECT c.caea, c.period, c.\"order\", c.dateprocessed, c.dateactivatefrom, c.dateactivateto, "
                + "c.datemaxinform, c.observations, c.result_no_movement, c.dateprocessed_no_movement, "
                + "CAST((SELECT COUNT(*) FROM tickets_caea tc WHERE tc.caea = c.caea) AS integer) AS amounttickets, "
                + "CASE WHEN NOT EXISTS (SELECT 1 FROM tickets_caea tc WHERE tc.caea = c.caea AND tc.id_state IS NULL) "
                + "AND (c.result_no_movement IS NOT NULL OR EXISTS (SELECT 1 FROM tickets_caea tc WHERE tc.caea = c.caea)) "
                + "THEN 'S' ELSE 'N' END AS informed FROM caea c ORDER BY c.dateactivatefrom DESC, c.caea", null,
                new SerializerReadClass<>(ar.com.quabedex.afip.webservices.data.CaeaDetail.class));
    }

    /** The last number issued here at the CAEA point of sale for each fiscal receipt type. */
    public List<ar.com.quabedex.afip.webservices.data.CaeaNumber> getCaeaNumberGenerated(String posCaea) throws BasicException {
        // caeanumber's numbers come from writeTicket's upsert, one row per fiscal type and point
        // of sale.
        return new PreparedSentence<>(s, "SELECT cn.poscaea, CAST(rft.govt_id AS integer) AS receipttype, rft.name AS receipttypename, "
                + "cn.number_id FROM caeanumber cn INNER JOIN receiptfiscaltypes rft ON rft.id = cn.receipttype "
                + "WHERE cn.poscaea = ? ORDER BY rft.govt_id", SerializerWriteString.INSTANCE,
                ar.com.quabedex.afip.webservices.data.CaeaNumber.getSerializerRead()).list(posCaea);
    }

    /**
     * For each fiscal type of the active electronic receipt types, the last number the tax authority accepted
     * (state A or O) from the CAEA point of sale, 0 when none.
     */
    public List<ar.com.quabedex.afip.webservices.data.CaeaNumber> getCaeaNumberInformed(String posCaea) throws BasicException {
        // The point of sale is bound twice, once returned as a column and once to filter
        // tickets_caea.
        return new PreparedSentence<>(s, "SELECT CAST(? AS varchar) AS poscaea, CAST(rft.govt_id AS integer) AS receipttype, "
                + "rft.name AS receipttypename, COALESCE((SELECT MAX(t.ticketid) FROM tickets_caea tc INNER JOIN tickets t ON t.id = tc.id "
                + "INNER JOIN receipttypes rt ON rt.id = t.receipt_type WHERE tc.poscaea = ? AND rt.type = rft.id "
                + "AND tc.id_state IN ('A', 'O')), 0) AS number_id FROM receiptfiscaltypes rft WHERE rft.govt_id IS NOT NULL "
                + "AND EXISTS (SELECT 1 FROM receipttypes rt WHERE rt.type = rft.id AND rt.electronic = TRUE AND rt.active = TRUE) "
                + "ORDER BY rft.govt_id", new SerializerWriteBasic(Datas.STRING, Datas.STRING),
                ar.com.quabedex.afip.webservices.data.CaeaNumber.getSerializerRead()).list(posCaea, posCaea);
    }

    // Maintenance: plans, stock, distributions

    /** Plans as JPlanPanel lists them: rows {id, name, description, active}. */
    public TableDefinition getTablePLans() {
        // Four columns, id as key.
        return table("plan", new String[]{"id", "name", "description", "active"},
                new Datas[]{Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN},
                new Formats[]{Formats.STRING, Formats.STRING, Formats.STRING, Formats.BOOLEAN});
    }

    public SentenceList getListPLans() {
        // Read with the table definition's reader.
        return new StaticSentence<>(s, "SELECT id, name, description, active FROM plan ORDER BY name", null,
                getTablePLans().getSerializerReadBasic());
    }

    public List<ar.com.quabedex.payment.maintenance.Plan> getPlans() throws BasicException {
        return new StaticSentence<>(s, "SELECT id, name, description, active FROM plan ORDER BY name", null,
                ar.com.quabedex.payment.maintenance.Plan.getSerializerRead()).list();
    }

    /** The payment methods that sell in the plan, with their names. */
    public List<ar.com.quabedex.payment.maintenance.PlanPayment> getPlanPayments(String planId) throws BasicException {
        // The inner join drops links to deleted payment methods.
        return new PreparedSentence<>(s, "SELECT pp.plan_id, pp.paymentmethod_id, pm.name FROM plan_paymentmethods pp "
                + "INNER JOIN paymentmethods pm ON pm.id = pp.paymentmethod_id WHERE pp.plan_id = ? ORDER BY pm.name",
                SerializerWriteString.INSTANCE, ar.com.quabedex.payment.maintenance.PlanPayment.getSerializerRead()).list(planId);
    }

    /**
     * Inserts the plan record of JPlanEditor (id, name, description, active, installments, payment
     * methods). With replace, a plan that already has the id is overwritten instead.
     */
    public SentenceExec getPlanInsert(final boolean replace) {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] plan = (Object[]) params;
                // With replace the old row goes before the insert; its installments and methods
                // are rewritten by savePlanRows.
                if (replace) {
                    new PreparedSentence(s, "DELETE FROM plan WHERE id = ?", SerializerWriteString.INSTANCE).exec(plan[0]);
                }
                int n = new PreparedSentence(s, "INSERT INTO plan (id, name, description, active) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN)).exec(plan[0], plan[1], plan[2], plan[3]);
                savePlanRows(plan);
                return n;
            }
        };
    }

    /** Updates the plan record of JPlanEditor and replaces its installments and payment methods. */
    public SentenceExec getPlanUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] plan = (Object[]) params;
                // Only name, description and active change.
                int n = new PreparedSentence(s, "UPDATE plan SET name = ?, description = ?, active = ? WHERE id = ?",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.STRING)).exec(plan[1], plan[2], plan[3], plan[0]);
                savePlanRows(plan);
                return n;
            }
        };
    }

    private void savePlanRows(Object[] plan) throws BasicException {
        // Installments (slot 4) and payment methods (slot 5) are both cleared and rewritten; a
        // null slot leaves that part empty.
        new PreparedSentence(s, "DELETE FROM plan_installments WHERE plan_id = ?", SerializerWriteString.INSTANCE).exec(plan[0]);
        new PreparedSentence(s, "DELETE FROM plan_paymentmethods WHERE plan_id = ?", SerializerWriteString.INSTANCE).exec(plan[0]);
        if (plan.length > 4 && plan[4] != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO plan_installments (plan_id, installment, percent, amountmin, amountmax, "
                    + "active) VALUES (?, ?, ?, ?, ?, ?)", new SerializerWriteBasic(Datas.STRING, Datas.INT, Datas.DOUBLE, Datas.DOUBLE,
                    Datas.DOUBLE, Datas.BOOLEAN));
            for (Object o : (List) plan[4]) {
                PlanInstallment pi = (PlanInstallment) o;
                insert.exec(plan[0], pi.getInstallment(), pi.getPercent(), pi.getAmountMin(), pi.getAmountMax(), pi.isActive());
            }
        }
        if (plan.length > 5 && plan[5] != null) {
            SentenceExec insert = new PreparedSentence(s, "INSERT INTO plan_paymentmethods (plan_id, paymentmethod_id) VALUES (?, ?)",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING));
            for (Object o : (List) plan[5]) {
                insert.exec(plan[0], ((ar.com.quabedex.payment.maintenance.PlanPayment) o).getPaymentMethodId());
            }
        }
    }

    /**
     * Deletes the row of the table by id (field 0 of the record) together with the rows of the
     * given tables that refer to it; each of these is {table, {column, Datas}}. With onlyUnused,
     * a row still referred to is not deleted (an error is raised) and nothing else is.
     */
    public SentenceExec getDeleteWithConstraint(final String table, final boolean onlyUnused, final Object[]... references) {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                // Accepts the record or a bare id.
                Object id = params instanceof Object[] ? ((Object[]) params)[0] : params;
                for (Object[] ref : references) {
                    Object[] column = (Object[]) ref[1];
                    // Each reference is {table, {column, Datas}}; both names pass ident.
                    String where = " FROM " + ident((String) ref[0]) + " WHERE " + ident((String) column[0]) + " = ?";
                    // With onlyUnused the first table that still refers to the id raises the error
                    // and the transaction writes nothing; otherwise the referring rows are deleted
                    // first.
                    if (onlyUnused) {
                        Integer n = (Integer) new PreparedSentence(s, "SELECT COUNT(*)" + where, new SerializerWriteBasic((Datas) column[1]),
                                SerializerReadInteger.INSTANCE).find(new Object[]{id});
                        if (positive(n)) {
                            throw new BasicException(AppLocal.getIntString("message.cannotdelete"));
                        }
                    } else {
                        new PreparedSentence(s, "DELETE" + where, new SerializerWriteBasic((Datas) column[1])).exec(new Object[]{id});
                    }
                }
                // The row itself last, by id.
                return new PreparedSentence(s, "DELETE FROM " + ident(table) + " WHERE id = ?", SerializerWriteString.INSTANCE).exec(id);
            }
        };
    }

    /** Gives the payment method the plans listed (PaymentPlan rows), in place of those it had. */
    public void savePaymentPlans(final String paymentMethodId, final List<ar.com.quabedex.payment.maintenance.PaymentPlan> plans) {
        try {
            new SentenceExecTransaction(s) {
                @Override
                protected int execInTransaction(Object params) throws BasicException {
                    new PreparedSentence(s, "DELETE FROM plan_paymentmethods WHERE paymentmethod_id = ?", SerializerWriteString.INSTANCE)
                            .exec(paymentMethodId);
                    SentenceExec insert = new PreparedSentence(s, "INSERT INTO plan_paymentmethods (plan_id, paymentmethod_id) VALUES (?, ?)",
                            new SerializerWriteBasic(Datas.STRING, Datas.STRING));
                    for (ar.com.quabedex.payment.maintenance.PaymentPlan pp : plans) {
                        insert.exec(pp.getId(), paymentMethodId);
                    }
                    // Returns how many plans were linked.
                    return plans.size();
                }
            }.exec();
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    /** The franchises (customers of type thirdparty), as id and name. */
    public SentenceList getFranchiseList() {
        // Reads id and name from thirdparties.
        return objectInfoList("SELECT id, name FROM thirdparties ORDER BY name");
    }

    // Stock movements: a dispatch is a row of dispatches (the header StockManagementEditor builds, 33
    // fields) with a receipts row of the same id, and its lines are stockdiary rows by dispatch_id.

    private static final String[] DISPATCH_FIELDS = {"id", "dispdate", "dispcreatedate", "reason", "location_origin",
        "location_destination", "disp_emitter", "disp_number", "invoice_emitter", "invoice_number", "supplier", "transport",
        "shipping_id", "packages", "description", "reasontype", "locationorigin", "locationdestination", "partner", "searchkey",
        "number", "reasonname", "lines", "fulllines", "linesedit", "invoiceprinted", "person", "customer", "customername",
        "reference_ticket", "receipt_type", "transportist_id", "createdautomatic"};
    /**
     * Types of the 33 dispatch fields; slots 16 to 24 and 28 are names or line lists from joins or
     * the editor and are not in DISPATCH_WRITE.
     */
    private static final Datas[] DISPATCH_DATAS = {Datas.STRING, Datas.TIMESTAMP, Datas.TIMESTAMP, Datas.INT, Datas.STRING,
        Datas.STRING, Datas.INT, Datas.INT, Datas.INT, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.INT, Datas.STRING,
        Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING,
        Datas.STRING, Datas.BOOLEAN, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN};

    public TableDefinition getTableDispatches() {
        // Each field's format follows its type: TIMESTAMP, INT, BOOLEAN, else text.
        Formats[] formats = new Formats[DISPATCH_DATAS.length];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = DISPATCH_DATAS[i] == Datas.TIMESTAMP ? Formats.TIMESTAMP : DISPATCH_DATAS[i] == Datas.INT ? Formats.INT
                    : DISPATCH_DATAS[i] == Datas.BOOLEAN ? Formats.BOOLEAN : Formats.STRING;
        }
        return new TableDefinition(s, "dispatches", DISPATCH_FIELDS, DISPATCH_FIELDS, DISPATCH_DATAS, formats, new int[]{0});
    }

    public SentenceList getDispatches() {
        // Leaves out sale and refund movements.
        return getDispatches(Boolean.FALSE);
    }

    /**
     * The dispatches of StockManagementPanel: the date interval (two pairs) and the pairs of its
     * filter (supplier, customer, invoice emitter and number, dispatch emitter and number, reason).
     * Sale and refund movements are listed only when sales is true.
     */
    public SentenceList getDispatches(Boolean sales) {
        // The number shows as a sign, a five-digit emitter and an eight-digit number: emitter 3
        // and number 125 give " 00003-00000125", a negative emitter a leading "-", and without
        // both it is "".
        return new StaticSentence<>(s, new com.telvozo.data.loader.QBFBuilder("SELECT d.id, d.dispdate, d.dispcreatedate, d.reason, "
                + "d.location_origin, d.location_destination, d.disp_emitter, d.disp_number, d.invoice_emitter, d.invoice_number, "
                + "d.supplier, d.transport, d.shipping_id, d.packages, d.description, d.reasontype, lo.name, ld.name, "
                + "COALESCE(su.name, cu.name), su.searchkey, CASE WHEN d.disp_emitter IS NULL OR d.disp_number IS NULL THEN '' "
                + "ELSE CASE WHEN d.disp_emitter < 0 THEN '-' ELSE ' ' END || LPAD(CAST(ABS(d.disp_emitter) AS varchar), 5, '0') || '-' "
                + "|| LPAD(CAST(d.disp_number AS varchar), 8, '0') END, rt.name, NULL, NULL, NULL, d.invoiceprinted, d.person, "
                + "d.customer, cu.name, d.reference_ticket, d.receipt_type, d.transportist_id, d.createdautomatic "
                + "FROM dispatches d LEFT JOIN locations lo ON lo.id = d.location_origin "
                + "LEFT JOIN locations ld ON ld.id = d.location_destination LEFT JOIN customers su ON su.id = d.supplier "
                + "LEFT JOIN customers cu ON cu.id = d.customer LEFT JOIN reasontype rt ON rt.id = d.reasontype WHERE "
                + (Boolean.TRUE.equals(sales) ? "" : "d.reason NOT IN (" + ar.com.quabedex.pos.inventory.ReasonType.MovementType.OUT_SALE.getId()
                + ", " + ar.com.quabedex.pos.inventory.ReasonType.MovementType.IN_REFUND.getId() + ") AND ")
                + "?(QBF_FILTER) ORDER BY d.dispdate DESC",
                new String[]{"d.dispdate", "d.dispdate", "su.searchkey", "cu.searchkey", "d.invoice_emitter", "d.invoice_number",
                    "d.disp_emitter", "d.disp_number", "d.reasontype"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.TIMESTAMP, Datas.OBJECT, Datas.TIMESTAMP, Datas.OBJECT, Datas.STRING,
                        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.INT, Datas.OBJECT, Datas.INT, Datas.OBJECT, Datas.INT,
                        Datas.OBJECT, Datas.INT, Datas.OBJECT, Datas.STRING),
                new SerializerReadBasic(DISPATCH_DATAS));
    }

    /** Inserts a dispatch record (StockManagementEditor) with its receipt and its lines (field 22), moving the stock. */
    public SentenceExec saveReceiptsAndDispatch() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] d = (Object[]) params;
                // The receipt goes into the till's open cash index, under the active user and with
                // the dispatch date.
                new PreparedSentence(s, "INSERT INTO receipts (id, money, datenew, person) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.TIMESTAMP, Datas.STRING))
                        .exec(d[0], XPos.AppView().getActiveCashIndex(), d[1], XPos.getActiveUserId());
                // The cast passes the array as one params object for DISPATCH_WRITE to pick from.
                int n = new PreparedSentence(s, DISPATCH_INSERT, new SerializerWriteBasicExt(DISPATCH_DATAS, DISPATCH_WRITE)).exec((Object) d);
                // The lines of slot 22 are logged and moved into stock after the dispatch row
                // exists.
                saveDispatchLines(d, (List) d[22]);
                linkSupplierCodes(d);
                return n;
            }
        };
    }

    /**
     * The column order matches DISPATCH_WRITE: the 22 written fields, then id last, as the update
     * has id in its WHERE.
     */
    private static final String DISPATCH_INSERT = "INSERT INTO dispatches (dispdate, dispcreatedate, reason, location_origin, "
            + "location_destination, disp_emitter, disp_number, invoice_emitter, invoice_number, supplier, transport, "
            + "shipping_id, packages, description, reasontype, invoiceprinted, person, customer, reference_ticket, "
            + "receipt_type, transportist_id, createdautomatic, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
            + "?, ?, ?, ?, ?)";

    /** The fields of the dispatch record the dispatches row takes, in the order of its update. */
    private static final int[] DISPATCH_WRITE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 25, 26, 27, 29, 30, 31, 32, 0};

    /**
     * Updates a dispatch record: its former lines (field 24, with their units turned round) give
     * back their stock, and the lines of field 22 take their place.
     */
    public SentenceExec getDispatchUpdate() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] d = (Object[]) params;
                // The former lines' stock moves back before their stockdiary rows are deleted and
                // the new lines are written and moved.
                moveDispatchStock((List) d[24]);
                new PreparedSentence(s, "DELETE FROM stockdiary WHERE dispatch_id = ?", SerializerWriteString.INSTANCE).exec(d[0]);
                int n = new PreparedSentence(s, "UPDATE dispatches SET dispdate = ?, dispcreatedate = ?, reason = ?, location_origin = ?, "
                        + "location_destination = ?, disp_emitter = ?, disp_number = ?, invoice_emitter = ?, invoice_number = ?, "
                        + "supplier = ?, transport = ?, shipping_id = ?, packages = ?, description = ?, reasontype = ?, "
                        + "invoiceprinted = ?, person = ?, customer = ?, reference_ticket = ?, receipt_type = ?, transportist_id = ?, "
                        + "createdautomatic = ? WHERE id = ?", new SerializerWriteBasicExt(DISPATCH_DATAS, DISPATCH_WRITE)).exec((Object) d);
                saveDispatchLines(d, (List) d[22]);
                linkSupplierCodes(d);
                return n;
            }
        };
    }

    /** Deletes a dispatch with its receipt and lines; the lines of field 22 (turned round) give back their stock. */
    public SentenceExec getDispatchDelete() {
        return new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                Object[] d = (Object[]) params;
                // Stock first, then stockdiary, the receipt and the dispatch itself.
                moveDispatchStock((List) d[22]);
                new PreparedSentence(s, "DELETE FROM stockdiary WHERE dispatch_id = ?", SerializerWriteString.INSTANCE).exec(d[0]);
                new PreparedSentence(s, "DELETE FROM receipts WHERE id = ?", SerializerWriteString.INSTANCE).exec(d[0]);
                return new PreparedSentence(s, "DELETE FROM dispatches WHERE id = ?", SerializerWriteString.INSTANCE).exec(d[0]);
            }
        };
    }

    /**
     * Writes the stockdiary rows of the dispatch (line fields: 0 id, 1 date, 2 reason, 3 location,
     * 4 product, 5 attribute set instance, 6 units, 7 price, 11 line, 12 sell price, 13 counted
     * units, 14 previous stock, 15 second units, 16 and 17 counted and previous second units) and
     * moves their units into stockcurrent.
     */
    private void saveDispatchLines(Object[] d, List lines) throws BasicException {
        // Without a line list nothing is written and no stock moves.
        if (lines == null) {
            return;
        }
        SentenceExec insert = new PreparedSentence(s, "INSERT INTO stockdiary (id, datenew, reason, location, product, "
                + "attributesetinstance_id, units, price, dispatch_id, line, pricesell, countedunits, previousstock, units2, "
                + "countedunits2, previousstock2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP, Datas.INT, Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE,
                        Datas.DOUBLE, Datas.STRING, Datas.INT, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE, Datas.DOUBLE));
        for (Object o : lines) {
            Object[] l = (Object[]) o;
            // A null price is stored as 0; line slots 8 to 10 are not written.
            insert.exec(l[0], l[1], l[2], l[3], l[4], l[5], l[6], l[7] == null ? 0.0 : l[7], d[0], l[11], l[12], l[13], l[14], l[15],
                    l[16], l[17]);
        }
        // Stock moves after every line is logged, by the same units.
        moveDispatchStock(lines);
    }

    /** Keeps the supplier's codes of the products the lines (field 23, when given) carry for the supplier (field 10). */
    private void linkSupplierCodes(Object[] d) throws BasicException {
        // Needs both the lines and a supplier.
        if (d[23] == null || d[10] == null) {
            return;
        }
        for (Object o : (List) d[23]) {
            ar.com.quabedex.pos.inventory.InventoryLine il = (ar.com.quabedex.pos.inventory.InventoryLine) o;
            if (il.getProductID() == null || il.getSuppCode() == null || il.getSuppCode().isEmpty()) {
                continue;
            }
            // Update first, insert when no row matched, so there is one code per product and
            // supplier.
            int n = new PreparedSentence(s, "UPDATE products_suppliers SET suppcode = ? WHERE product = ? AND supplier = ?",
                    new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING)).exec(il.getSuppCode(), il.getProductID(), d[10]);
            if (n == 0) {
                new PreparedSentence(s, "INSERT INTO products_suppliers (product, supplier, suppcode) VALUES (?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING)).exec(il.getProductID(), d[10], il.getSuppCode());
            }
        }
    }

    /** Adds the units (field 6) of each line to the stock of its product in its location (field 3). */
    private void moveDispatchStock(List lines) throws BasicException {
        if (lines == null) {
            return;
        }
        for (Object o : lines) {
            Object[] l = (Object[]) o;
            // The same update-then-insert as moveStock, without a stockdiary row; slots 6, 3, 4
            // and 5 are units, location, product and instance.
            int n = new PreparedSentence(s, "UPDATE stockcurrent SET units = units + ? WHERE location = ? AND product = ? "
                    + "AND attributesetinstance_id IS NOT DISTINCT FROM ?",
                    new SerializerWriteBasic(Datas.DOUBLE, Datas.STRING, Datas.STRING, Datas.STRING)).exec(l[6], l[3], l[4], l[5]);
            if (n == 0) {
                new PreparedSentence(s, "INSERT INTO stockcurrent (location, product, attributesetinstance_id, units) VALUES (?, ?, ?, ?)",
                        new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING, Datas.DOUBLE)).exec(l[3], l[4], l[5], l[6]);
            }
        }
    }

    /** Records the emitter and number the printed dispatch (the ticket of the same id) took. */
    public int getDispatchUpdateByPrinted(TicketInfo ticket) throws BasicException {
        // The dispatch shares the ticket's id.
        return new PreparedSentence(s, "UPDATE dispatches SET disp_emitter = ?, disp_number = ? WHERE id = ?",
                new SerializerWriteBasic(Datas.INT, Datas.INT, Datas.STRING)).exec(ticket.getEmitter(), ticket.getTicketId(), ticket.getId());
    }

    /**
     * The supplier id is the first ?, for the LEFT JOIN, and the dispatch the second; the stock
     * column sums the product in the line's own location.
     */
    private static final String DISPATCH_LINES = "SELECT sd.id, sd.product, p.code, p.name, sd.attributesetinstance_id, p.reference, "
            + "sd.units, sd.price, sd.line, asi.description, ps.suppcode, p.type, sd.pricesell, sd.countedunits, sd.previousstock, "
            + "sd.units2, CAST(NULL AS double precision), CAST(NULL AS varchar), sd.countedunits2, sd.previousstock2, "
            + "(SELECT SUM(sc.units) FROM stockcurrent sc WHERE sc.product = sd.product AND sc.location = sd.location), "
            + "CAST(NULL AS double precision), CAST(NULL AS double precision) FROM stockdiary sd INNER JOIN products p ON p.id = sd.product "
            + "LEFT JOIN attributesetinstance asi ON asi.id = sd.attributesetinstance_id "
            + "LEFT JOIN products_suppliers ps ON ps.product = sd.product AND ps.supplier = ? WHERE sd.dispatch_id = ? ";

    /** The lines of the dispatch, with the supplier's code of each product. */
    public List<ar.com.quabedex.pos.inventory.InventoryLine> getLineProductDispatches(String dispatchId, String supplierId) throws BasicException {
        // Supplier, then dispatch, in line order.
        return new PreparedSentence<>(s, DISPATCH_LINES + "ORDER BY sd.line", new SerializerWriteBasic(Datas.STRING, Datas.STRING),
                ar.com.quabedex.pos.inventory.InventoryLine.getSerializerRead()).list(supplierId, dispatchId);
    }

    /** The lines of the dispatch in the location. */
    public List<ar.com.quabedex.pos.inventory.InventoryLine> getLineProductDispatchesByLocation(String dispatchId, String supplierId,
            String location) throws BasicException {
        // The location is the third ?, after supplier and dispatch.
        return new PreparedSentence<>(s, DISPATCH_LINES + "AND sd.location = ? ORDER BY sd.line",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING),
                ar.com.quabedex.pos.inventory.InventoryLine.getSerializerRead()).list(supplierId, dispatchId, location);
    }

    /** The materials of a composed product, each with the amount of it the product takes and its prices. */
    public List<ar.com.quabedex.pos.inventory.MaterialProdInfoExt> getMaterialsProdInfoExt(String productId, String priceListId)
            throws BasicException {
        // Price list, then product, as in the other price list joins.
        return new PreparedSentence<>(s, "SELECT m.material, m.amount, p.pricebuy, COALESCE(pp.pricesell, p.pricesell) "
                + "FROM products_materials m INNER JOIN products p ON p.id = m.material LEFT JOIN products_prices pp "
                + "ON pp.product = p.id AND pp.pricelist = " + PRICELIST_OR_DEFAULT + " WHERE m.product = ? ORDER BY p.name",
                new SerializerWriteBasic(Datas.STRING, Datas.STRING),
                ar.com.quabedex.pos.inventory.MaterialProdInfoExt.getSerializerRead()).list(priceListId, productId);
    }

    /** By code (or an additional code), else by reference; the location does not change the product. */
    public ProductInfoExt getProductInfoByDefault(String code, String priceListId, String location) throws BasicException {
        // Tries the code, own or additional, first and the reference only when that finds nothing.
        ProductInfoExt p = getProductInfoByCode(code, priceListId);
        return p != null ? p : getProductInfoByReference(code, priceListId);
    }

    /** By code; the supplier, the flag and the location do not change the product. */
    public ProductInfoExt getProductInfoByCode(String code, String priceListId, String supplierId, boolean additional, String location)
            throws BasicException {
        return getProductInfoByCode(code, priceListId);
    }

    public ProductInfoExt getProductInfoByReferenceExt(String reference, String priceListId, String location) throws BasicException {
        return getProductInfoByReference(reference, priceListId);
    }

    /** The product that has the supplier's code for that supplier. */
    public ProductInfoExt getProductInfoBySuppCode(String suppCode, String supplierId, String priceListId, String location)
            throws BasicException {
        // Finds the product id through the supplier's code, then loads it in the price list.
        Object product = verifySuppCode(supplierId, suppCode);
        return product == null ? null : getProductInfo(product.toString(), priceListId);
    }

    public ProductInfoExt getProductAndMatInfoByCode(String code, String priceListId, String location) throws BasicException {
        return getProductInfoByCode(code, priceListId);
    }

    // Distributions: a distribution takes a dispatch to the customer of its ticket (reference_ticket).

    /**
     * The distributions of DistributionPanel's filters: date, shift, type, transport company,
     * delivered (JFilterDistributions) and customer id, name and person type (JParamsCustomer).
     */
    public SentenceList getDistributionQBF() {
        // The ticket number shows as a five-digit emitter and eight-digit number; the customer is
        // the dispatch's, or its ticket's when the dispatch has none; the total sums the ticket's
        // payments.
        return new StaticSentence<>(s, new com.telvozo.data.loader.QBFBuilder("SELECT d.id, d.dispatch, d.distributiondate, d.shift, "
                + "d.transportist, d.distributiontype, c.name, CASE WHEN t.id IS NULL THEN NULL ELSE LPAD(CAST(ABS(t.emitter) AS varchar), 5, "
                + "'0') || '-' || LPAD(CAST(t.ticketid AS varchar), 8, '0') END, c.address, "
                + "(SELECT SUM(p.total) FROM payments p WHERE p.receipt = t.id), d.observations, d.delivered, dt.name, sh.name "
                + "FROM distributions d LEFT JOIN dispatches dp ON dp.id = d.dispatch LEFT JOIN tickets t ON t.id = dp.reference_ticket "
                + "LEFT JOIN customers c ON c.id = COALESCE(dp.customer, t.customer) "
                + "LEFT JOIN distribution_types dt ON dt.id = d.distributiontype LEFT JOIN shifts sh ON sh.id = d.shift "
                + "WHERE ?(QBF_FILTER) ORDER BY d.distributiondate, c.name",
                new String[]{"CAST(d.distributiondate AS date)", "d.shift", "d.distributiontype", "d.transportist", "d.delivered",
                    "c.id", "c.name", "c.persontype"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.TIMESTAMP, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
                        Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.BOOLEAN, Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING,
                        Datas.OBJECT, Datas.STRING),
                new SerializerReadClass<>(ar.com.quabedex.pos.sales.distribution.DistributionInfo.class));
    }

    public boolean existsDistribution(String dispatchId) {
        // Any distribution of the dispatch makes it true.
        return existKey("distributions", "dispatch", dispatchId);
    }

    /** The dispatch made for the ticket; null when none. */
    public String getDispatchId(String ticketId) {
        try {
            // The earliest dispatch of the ticket by dispdate.
            return new PreparedSentence<>(s, "SELECT id FROM dispatches WHERE reference_ticket = ? ORDER BY dispdate LIMIT 1",
                    SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE).find(ticketId);
        } catch (BasicException e) {
            throw new BeanFactoryException(e);
        }
    }

    public int insertDistribution(ar.com.quabedex.pos.sales.distribution.DistributionInfo d) throws BasicException {
        // A missing or empty id gets a UUID, written back into d so the caller holds it.
        if (d.getId() == null || d.getId().isEmpty()) {
            d.setId(UUID.randomUUID().toString());
        }
        return new PreparedSentence(s, "INSERT INTO distributions (dispatch, distributiondate, shift, transportist, distributiontype, "
                + "observations, delivered, id) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP,
                Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.STRING)).exec(d.getDispacth(),
                d.getDistributionDate(), d.getShift(), d.getTransportist(), d.getDistributiontype(), d.getObservation(), d.isDelivered(), d.getId());
    }

    public int updateDistribution(ar.com.quabedex.pos.sales.distribution.DistributionInfo d) throws BasicException {
        // Every column is rewritten, keyed on the id.
        return new PreparedSentence(s, "UPDATE distributions SET dispatch = ?, distributiondate = ?, shift = ?, transportist = ?, "
                + "distributiontype = ?, observations = ?, delivered = ? WHERE id = ?", new SerializerWriteBasic(Datas.STRING, Datas.TIMESTAMP,
                Datas.STRING, Datas.STRING, Datas.STRING, Datas.STRING, Datas.BOOLEAN, Datas.STRING)).exec(d.getDispacth(),
                d.getDistributionDate(), d.getShift(), d.getTransportist(), d.getDistributiontype(), d.getObservation(), d.isDelivered(), d.getId());
    }

    /** Marks the distributions (DistributionInfo rows) as delivered. */
    public void updateDistributionDelivery(final List rows) throws BasicException {
        new SentenceExecTransaction(s) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                SentenceExec update = new PreparedSentence(s, "UPDATE distributions SET delivered = TRUE WHERE id = ?",
                        SerializerWriteString.INSTANCE);
                for (Object o : rows) {
                    update.exec(((ar.com.quabedex.pos.sales.distribution.DistributionInfo) o).getId());
                }
                // Returns how many rows were given, not how many matched.
                return rows.size();
            }
        }.exec();
    }

    // ------------------------------------------------------------------ sales run (the sales jobs from the till's start)

    /**
     * The taxes a line without product (a general discount or surcharge, a perception at the rate it
     * charged) was saved with, each with the base it carried over the sign of the line's units (which the line signs it with
     * again: a plan's line of one unit for a void keeps its negative base), so that the ticket read back totals as it was charged.
     */
    private List<TaxInfo> savedLineTaxes(String ticket, int line, double units) throws BasicException {
        List<TaxInfo> taxes = new ArrayList<>();
        for (Object o : new PreparedSentence<>(s, "SELECT taxid, base, perceptionid, amount FROM taxlines WHERE receipt = ? AND line = ?",
                new SerializerWriteBasic(Datas.STRING, Datas.INT),
                new SerializerReadBasic(new Datas[]{Datas.STRING, Datas.DOUBLE, Datas.STRING, Datas.DOUBLE}))
                .list(ticket, line)) {
            Object[] r = (Object[]) o;
            // Rebuilds each saved tax with the rate it charged: a perception row takes amount ÷
            // base, e.g. 3 on a base of 100 gives 0.03, other rows keep the tax's rate. The stored
            // base times the sign of the units is the base the line carries.
            TaxInfo t = getTaxInfo((String) r[0]);
            taxes.add(new TaxInfo(t.getId(), t.getName(), t.getTaxCategoryID(), t.getTaxCustCategoryID(), t.getParentID(),
                    r[2] == null ? t.getRate() : (Double) r[3] / (Double) r[1],
                    t.isCascade(), t.getOrder(), t.getType(), t.isIspercent(), t.canChange(), t.getGovtId(), (Double) r[1] * Math.signum(units), (String) r[2]));
        }
        return taxes;
    }
}
