/*
 * Collects the sales figures of one cash session (one money id) for X and Z closing reports, then
 * exposes them through getters, print* formatters and Swing table models. buildInstance finds the
 * cash to report, from the active cash or from a saved cash chosen by sequence. It fills the
 * canceled-receipt, bottle and canceled-item figures through two JDBC helpers, then runs a series
 * of StaticSentence queries that each bind the money id. In X mode most queries also keep only
 * rows of the active user. Nested SerializableRead classes map each result row by column position.
 * The static fields are shared by every instance, so they always hold the figures of the most
 * recent load.
 */
package com.telvozo.pos.panels;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.SerializableRead;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.SerializerReadClass;
import com.telvozo.data.loader.SerializerWriteBasic;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.StaticSentence;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.util.RoundUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds one loaded report; instances come only from emptyInstance or buildInstance, as the
 * constructor is private.
 */
public class PaymentsModel {

    /**
     * Z queries cover the whole cash, while X queries add a condition on the active user's id to
     * receipts, tickets, declarations or logs. buildInstance treats a null type as Z.
     */
    public enum ReportType {
        reportIsX, reportIsZ
    }
    /**
     * Decides which SQL variant buildInstance runs; emptyInstance also sets Z.
     */
    private ReportType reportType;
    /**
     * Stays -1 for the active cash; only a saved cash loaded by sequence gets its stored number
     * from column 5 of the saved-cash row.
     */
    private int closeZNum = -1;
    /**
     * The money id bound to the "?" parameter of every StaticSentence query and copied into
     * reportCashIndex for the JDBC helpers.
     */
    private String cashIndex;
    private int cashSequence;
    private Date dateStart;
    private Date dateEnd;
    private String host;
    /**
     * Count of distinct receipts from the summary query, or 0 when that query yields no row.
     */
    private Integer payments;
    /**
     * Sum of payment totals from the same summary query; printDifCashDeclaration compares it with
     * the declared total.
     */
    private Double total;
    /**
     * One row per cash movement type, with the date, description and supplier columns left null by
     * the query.
     */
    private java.util.List<CashMovements> cashMovements;
    /**
     * One row per movement date, type, description and supplier contact, each with quantity 1.
     */
    private java.util.List<CashMovements> cashMovementsDetailed;
    /**
     * Log rows grouped per user, function and supervisor, with a count and no date.
     */
    private java.util.List<functionsLogs> functionsLogs;
    /**
     * Log rows that also group by date and description, so each row carries its own timestamp and
     * text.
     */
    private java.util.List<functionsLogs> functionsLogsDetailed;
    private java.util.List<PaymentsLine> paymentLines;
    private Integer productSalesRows;
    private Double productSalesTotalUnits;
    private Double productSalesTotal;
    private Double cashMovementsTotal;
    private Double cashDeclarationTotal;
    private java.util.List<ProductSalesLine> productSalesLines;
    private java.util.List<PeopleSalesLine> peopleSalesLines;
    private java.util.List<PeopleSalesPayment> peopleSalesPayments;
    private java.util.List<ReceiptTypeSales> receiptTypeSales;
    private java.util.List<PaymentMethods> paymentMethods;
    private java.util.List<PaymentMethods> ticketsPayments;
    /**
     * Static, so these eight totals are shared by every PaymentsModel and overwritten by each call
     * to loadCanceledReceipts or loadBottlesAndCanceledItems.
     */
    private static Integer canceledReceiptsUnits = 0;
    private static Double canceledReceiptsAmount = 0.0;
    private static Double canceledItemsUnits = 0.0;
    private static Double canceledItemsAmount = 0.0;
    /**
     * Bottle figures are set only by loadBottlesAndCanceledItems; emptyInstance does not reset
     * them, so an empty model reports whatever the last load left.
     */
    private static Double bottlesSoldUnits = 0.0;
    private static Double bottlesSoldAmount = 0.0;
    private static Double bottlesReturnedUnits = 0.0;
    private static Double bottlesReturnedAmount = 0.0;
    // Cash index used by loadCanceledReceipts and loadBottlesAndCanceledItems.
    private static String reportCashIndex;
    /**
     * Message keys for the payments table header; their order must match the cases in
     * getPaymentsModel's getValueAt.
     */
    private static final String[] paymentsColumns = {"Label.Payment", "label.totalcash"
    };
    // Data for Tax info
    // Sales from taxes
    private Integer sales;
    /**
     * Sum of per-receipt taxable bases, each rounded to 2 decimals in SQL; null when the query
     * yields no row.
     */
    private Double salesBase;
    /**
     * Sum of per-receipt tax amounts over every tax type; null when the query yields no row.
     */
    private Double salesTaxes;
    // List of sales and taxes
    private java.util.List<SalesLine> saleLines;
    /**
     * Header keys for getSalesModel; column 0 shows the tax name and column 1 shows the amount.
     */
    private static final String[] salesColumns = {"label.taxcash", "label.totalcash"
    };
    /**
     * Header keys for getCashierSalesModel, matched to printDescription and printPeopleSales in
     * its getValueAt.
     */
    private static final String[] cashierSalesColumns = {"label.peoplename", "label.totalcash"
    };

    private PaymentsModel() {
    }

    /**
     * Gives a model with every list empty and every count and total zero, so reports can be drawn
     * without a loaded cash. Dates, host and cashIndex stay null and closeZNum stays -1.
     */
    public static PaymentsModel emptyInstance() {

        PaymentsModel p = new PaymentsModel();

        // Only the canceled-receipt statics are reset here; the canceled-item and bottle statics
        // keep the values of the last load.
        canceledReceiptsAmount = new Double(0.0);
        canceledReceiptsUnits = new Integer(0);
        p.reportType = ReportType.reportIsZ;
        p.payments = new Integer(0);
        p.total = new Double(0.0);

        p.paymentLines = new ArrayList<PaymentsLine>();

        p.cashMovements = new ArrayList<CashMovements>();
        p.cashMovementsDetailed = new ArrayList<CashMovements>();
        p.functionsLogs = new ArrayList<functionsLogs>();
        p.functionsLogsDetailed = new ArrayList<functionsLogs>();

        p.productSalesRows = new Integer(0);
        p.productSalesTotalUnits = new Double(0.0);
        p.productSalesTotal = new Double(0.0);

        p.cashMovementsTotal = new Double(0.0);
        p.cashDeclarationTotal = new Double(0.0);
        // Ensuring that the list will be never null.
        p.productSalesLines = new ArrayList<ProductSalesLine>();
        p.peopleSalesLines = new ArrayList<PeopleSalesLine>();
        p.peopleSalesPayments = new ArrayList<PeopleSalesPayment>();
        p.receiptTypeSales = new ArrayList<ReceiptTypeSales>();
        p.paymentMethods = new ArrayList<PaymentMethods>();
        p.ticketsPayments = new ArrayList<PaymentMethods>();
        // Taxes
        p.sales = new Integer(0);
        p.salesBase = new Double(0.0);
        p.salesTaxes = new Double(0.0);
        p.saleLines = new ArrayList<SalesLine>();

        return p;
    }

    /**
     * Crea una nueva instancia de PaymentsModel
     */
    public static PaymentsModel loadInstance(Integer cashSequence, ReportType type) throws BasicException {
        return buildInstance(cashSequence, type);
    }

    /**
     * Loads the active cash as a Z report, with the same result as calling buildInstance with -1
     * and null.
     */
    public static PaymentsModel loadInstance(AppView m_App) throws BasicException {
        return buildInstance(-1, null);
    }

    /**
     * First resolves which cash to report and stores its dates, host, money id and sequence. Then
     * it runs the static JDBC loaders and the StaticSentence queries in order, each storing its
     * result in a field of p. Query failures leave through BasicException or the helpers'
     * BeanFactoryException, so no half-filled model is returned. A failure while resolving the
     * cash returns null instead.
     */
    private static PaymentsModel buildInstance(Integer seq, ReportType type) throws BasicException {

        Object[] valcash = null;
        Object[] valtickets = null;
        Object[] valproductsales = null;
        Object[] valCashMovements = null;
        java.util.List l = null;
        // The root app supplies the active cash's dates, host, money id and sequence, which act as
        // defaults before a saved cash replaces them.
        JRootApp app = XPos.getRootApp();

        PaymentsModel p = new PaymentsModel();
        try {
            // setting wanted report type
            p.reportType = (type == null ) ? ReportType.reportIsZ : type;

            p.dateEnd = app.getActiveCashDateEnd();
            p.dateStart = app.getActiveCashDateStart();
            p.host = app.getHost();
            p.cashIndex = app.getActiveCashIndex();
            p.cashSequence = app.getActiveCashSequence();

            // A seq of -1 keeps the active cash. Any other value replaces the defaults with the
            // saved-cash row, read by position: 0 money id, 1 host, 3 start date, 4 end date, 5 Z
            // number. A null seq throws while unboxing, and the catch below turns that into a null
            // return.
            if (seq != -1) {
                valcash = XPos.getDataLogicSystem().findSavedCash(seq);
                p.closeZNum = (Integer) valcash[5];
                p.dateEnd = (Date) valcash[4];
                p.dateStart = (Date) valcash[3];
                p.host = (String) valcash[1];
                p.cashIndex = (String) valcash[0];
                p.cashSequence = seq;
            }

        } catch (Exception e) {

            // Any failure reading the app or the saved cash ends the load here with null, so
            // callers must check for null before using the model.
            return null;
        }
        // Used for every X-mode filter, and also by the tickets-payments query, which filters by
        // user in both modes.
        final String currUserId = XPos.getActiveUserId();

        // <editor-fold defaultstate="collapsed" desc="Canceled Receipts and Items info, and full bottles sales">
        reportCashIndex = p.cashIndex;
        // The argument works only as a flag: null leaves out the user condition, while any other
        // value makes the helper insert XPos.getActiveUserId() itself.
        loadCanceledReceipts(p.reportType == ReportType.reportIsZ ? null : currUserId);

        loadBottlesAndCanceledItems(p.reportType == ReportType.reportIsZ ? null : currUserId);

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Receipt Type Payments (#, Name, Units and Amount)">
        if (p.reportType == ReportType.reportIsZ) {

            // Gives one row per receipt type used in the cash: id, name, prefix, a ticket count
            // and the summed payment totals. The count comes from a correlated subquery over
            // tickets and receipts of the same money and type, so multiple payments per receipt in
            // the outer join do not change it. The sum adds every payment row.
            l = new StaticSentence(XPos.getAppSession(), " SELECT receipttypes.id, receipttypes.name, receipttypes.prefix, "
                    + "  (SELECT COUNT(T.ID) FROM TICKETS T INNER JOIN receipttypes rt ON t.receipt_type = rt.id INNER JOIN receipts rr ON t.id = rr.id "
                    + "     WHERE rr.money = receipts.money AND rt.id = receipttypes.id "
                    + ") count,"
                    + "\t   SUM(payments.total) total "
                    + "FROM public.payments, public.receipts, public.receipttypes, public.tickets "
                    + "WHERE tickets.receipt_type = receipttypes.id AND receipts.id = payments.receipt "
                    + "AND tickets.id = receipts.id AND receipts.money = ? "
                    + "GROUP BY receipttypes.id, receipttypes.name, receipttypes.prefix, receipts.money, receipttypes.id ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(ReceiptTypeSales.class)).list(p.cashIndex);

        } else // Here we build the SQL for X Report
        {
            // Same shape as the Z query, but both the count subquery and the outer rows keep only
            // receipts whose person is the active user.
            l = new StaticSentence(XPos.getAppSession(), " SELECT receipttypes.id, receipttypes.name, receipttypes.prefix, "
                    + "  (SELECT COUNT(T.ID) FROM TICKETS T INNER JOIN receipttypes RT ON T.receipt_type = RT.id INNER JOIN receipts RR ON T.id = RR.id "
                    + "     WHERE RR.money = receipts.money AND RR.person = '" + currUserId + "' AND RT.ID = receipttypes.id "
                    + ") count,"
                    + "\t   SUM(payments.total) total "
                    + "FROM public.payments, public.receipts, public.receipttypes, public.tickets "
                    + "WHERE tickets.receipt_type = receipttypes.id AND receipts.id = payments.receipt "
                    + "AND tickets.id = receipts.id AND RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "GROUP BY receipttypes.id, receipttypes.name, receipttypes.prefix, receipts.money, receipts.person ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(ReceiptTypeSales.class)).list(p.cashIndex);

        }

        // Verifying that the list is null
        if (l == null) {
            p.receiptTypeSales = new ArrayList<ReceiptTypeSales>();
        } else {
            p.receiptTypeSales = l;
        }

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Summary Payments (#, Units and Amount)">
        if (p.reportType == ReportType.reportIsZ) {

            // COUNT(DISTINCT R.id) counts each receipt once even when it has several payments. The
            // moneyreference IS NULL condition drops the rows it names from both count and sum.
            // find returns the single aggregate row read as an INT and a DOUBLE.
            valtickets = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "COUNT(DISTINCT R.id), SUM(p.total) "
                    + " FROM PAYMENTS P INNER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                    + " FULL OUTER JOIN CASHMOVEMENT CM ON R.ID = CM.RECEIPT "
                    + " WHERE R.MONEY = ? "
                    + " AND moneyreference is null ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.INT, Datas.DOUBLE})).find(p.cashIndex);
        } else {

            valtickets = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "COUNT(DISTINCT R.id), SUM(p.total) "
                    + " FROM PAYMENTS P INNER JOIN RECEIPTS R ON P.RECEIPT = R.ID "
                    + " FULL OUTER JOIN CASHMOVEMENT CM ON R.ID = CM.RECEIPT "
                    + " WHERE R.MONEY = ? "
                    + "AND R.PERSON = '" + currUserId + "' "
                    + " AND moneyreference is null ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{Datas.INT, Datas.DOUBLE})).find(p.cashIndex);
        }
        
        // When find gives no row, payments and total fall back to 0, so getPayments and getTotal
        // can unbox them.
        if (valtickets == null) {
            p.payments = new Integer(0);
            p.total = new Double(0.0);
        } else {
            p.payments = (Integer) valtickets[0];
            p.total = (Double) valtickets[1];
        }

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Payment methods (id, name, amount, declared, count)">
        StringBuilder sb = new StringBuilder();
        if (p.reportType == ReportType.reportIsZ) {

            // Gives one row per payment method that has either a cash declaration or a payment in
            // this cash. Columns are TOTCAJA, the summed payments without a moneyreference;
            // TOTDECLARACION, the declared total; and CANTIDAD, the payment count. COALESCE turns
            // missing sums into 0. Joining closedcash on the bound money id supplies
            // closedcash.money to every correlated subquery. Without that closedcash row the list
            // is empty.
            l = new StaticSentence(XPos.getAppSession(), " SELECT "
                    + "\tpaymentmethods.id, paymentmethods.name "
                    + "\t, COALESCE((SELECT SUM(payments.total)"
                    + "             FROM payments LEFT JOIN receipts ON receipts.id = payments.receipt"
                    + "             LEFT OUTER JOIN cashmovement cm on cm.receipt = payments.receipt"
                    + "             WHERE RECEIPTS.MONEY = closedcash.money AND"
                    + "             paymentmethods.id = payments.paymentmethod"
                    + "             AND moneyreference is null),0) TOTCAJA, "
                    + "\tCOALESCE((select sum(total) from cashdeclaration cd"
                    + "             WHERE cd.paymentmethod=paymentmethods.id and  paymentmethods.id =  cd.paymentmethod and"
                    + "             cd.money = closedcash.money),0) TOTDECLARACION, "
                    + "\t(SELECT COUNT(payments.id) FROM payments LEFT JOIN receipts ON receipts.id = payments.receipt "
                    + "\t    LEFT OUTER JOIN cashmovement cm on cm.receipt = payments.receipt"
                    + "            WHERE RECEIPTS.MONEY = closedcash.money AND"
                    + "             paymentmethods.id = payments.paymentmethod"
                    + "             AND moneyreference is null) CANTIDAD "
                    + "FROM public.paymentmethods "
                    + "\tINNER JOIN closedcash on closedcash.money = ? "
                    + "WHERE EXISTS("
                    + "\t\tselect 1 "
                    + "\t\tfrom cashdeclaration cd "
                    + "\t\tWHERE cd.paymentmethod = paymentmethods.id and"
                    + "             paymentmethods.id = cd.paymentmethod and"
                    + "             cd.money = closedcash.money)"
                    + "             OR EXISTS( "
                    + "\t\t\t\tSELECT 1 "
                    + "\t\t\t\tFROM payments LEFT JOIN receipts ON receipts.id = payments.receipt "
                    + "\t\t\t\tLEFT OUTER JOIN cashmovement cm on cm.receipt = payments.receipt "
                    + "\t\t\t\tWHERE RECEIPTS.MONEY = closedcash.money AND paymentmethods.id = payments.paymentmethod "
                    + "\t\t\t\tAND moneyreference is null "
                    + "\t\t\t\t) "
                    + "GROUP BY paymentmethods.id, paymentmethods.name, closedcash.money ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.PaymentMethods.class)).list(p.cashIndex);
        } else {

            // X variant: the payment sums, counts and EXISTS tests keep only the active user's
            // receipts, and declarations keep only cd.person equal to that user.
            l = new StaticSentence(XPos.getAppSession(), ("SELECT "
                    + "\tpaymentmethods.id, paymentmethods.name "
                    + "\t, COALESCE((SELECT SUM(payments.total)"
                    + "             FROM payments LEFT JOIN receipts ON receipts.id = payments.receipt"
                    + "             LEFT OUTER JOIN cashmovement cm on cm.receipt = payments.receipt"
                    + "             WHERE RECEIPTS.MONEY = closedcash.money "
                    + "\t\tAND paymentmethods.id = payments.paymentmethod AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "\t\tAND moneyreference is null),0) TOTCAJA, "
                    + "\tCOALESCE((select sum(total) from cashdeclaration cd"
                    + "             WHERE cd.paymentmethod = paymentmethods.id and paymentmethods.id = cd.paymentmethod"
                    + "             and cd.money = closedcash.money and cd.person = '" + currUserId + "'),0) TOTDECLARACION, "
                    + "        (SELECT COUNT(payments.id) FROM payments LEFT JOIN receipts ON receipts.id = payments.receipt "
                    + "\t\tLEFT OUTER JOIN cashmovement cm on cm.receipt = payments.receipt "
                    + "\t\tWHERE RECEIPTS.MONEY = closedcash.money AND paymentmethods.id = payments.paymentmethod "
                    + "\t\tAND RECEIPTS.PERSON = '" + currUserId + "' AND moneyreference is null) CANTIDAD "
                    + "FROM public.paymentmethods"
                    + "             INNER JOIN closedcash on closedcash.money = ? "
                    + "WHERE \tEXISTS(select 1 from cashdeclaration cd "
                    + "\t\tWHERE cd.paymentmethod = paymentmethods.id and "
                    + "\t\tpaymentmethods.id = cd.paymentmethod and "
                    + "\t\tcd.money = closedcash.money and cd.person = '" + currUserId + "') "
                    + "\tOR EXISTS(SELECT 1 FROM payments LEFT JOIN receipts ON receipts.id = payments.receipt "
                    + "\t\tLEFT OUTER JOIN cashmovement cm on cm.receipt = payments.receipt "
                    + "\t\tWHERE RECEIPTS.MONEY = closedcash.money AND "
                    + "\t\tpaymentmethods.id = payments.paymentmethod AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "\t\tAND moneyreference is null) "
                    + "GROUP BY paymentmethods.id, paymentmethods.name, closedcash.money "), SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentMethods.class)).list(p.cashIndex);
        }

        // Verifying that the list is null
        if (l == null) {
            p.paymentMethods = new ArrayList<PaymentMethods>();
        } else {
            p.paymentMethods = l;
        }
        // Filters by tickets.person on the current user in both report types. The literal 0 fills
        // the declaration column that PaymentMethods.readValues reads as column 4.
        // COUNT(paymentmethods.id) counts payment rows per method, ordered by method id.
        l = new StaticSentence(XPos.getAppSession(), (" SELECT paymentmethods.id, paymentmethods.name, SUM(payments.total), 0, COUNT(paymentmethods.id) "
                + " FROM public.paymentmethods, public.payments, public.receipts , public.tickets  "
                + " WHERE   paymentmethods.id = payments.paymentmethod "
                + "AND  receipts.id = payments.receipt "
                + "AND  tickets.id = receipts.id "
                + "AND  RECEIPTS.MONEY = ? "
                + "AND  tickets.person = '" + currUserId + "' "
                + " GROUP BY paymentmethods.id, paymentmethods.name, receipts.money "
                + " ORDER BY paymentmethods.id"), SerializerWriteString.INSTANCE,
                new SerializerReadClass(PaymentMethods.class)).list(p.cashIndex);

        // Verifying that the list is null
        if (l == null) {
            p.ticketsPayments = new ArrayList<PaymentMethods>();
        } else {
            p.ticketsPayments = l;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="CashMovements Payments (Name, total, null, null, null, quantity)">
        if (p.reportType == ReportType.reportIsZ) {

            // Gives one row per cash movement type: the type name, the sum of its payments, three
            // nulls that fill the date, description and supplier columns of CashMovements, and the
            // row count as quantity. Rows with a moneyreference are left out.
            l = new StaticSentence(XPos.getAppSession(), " SELECT cmt.name, SUM(p.total), null, null, null, count(*) "
                    + " FROM public.receipts r "
                    + "\tinner join public.payments p on r.id = p.receipt "
                    + "\tinner join public.paymentmethods pm on p.paymentmethod = pm.id "
                    + "\tinner join public.cashmovement cm on p.receipt = cm.receipt "
                    + "\tinner join public.cashmovementtype cmt on cm.cashmovementtype = cmt.id "
                    + " WHERE  "
                    + "\t\tr.MONEY = ? "
                    + "\tand moneyreference is null "
                    + " GROUP BY cmt.name, cm.cashmovementtype ORDER BY cm.cashmovementtype ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(CashMovements.class)).list(p.cashIndex);
        } else {
            // X variant adding r.person equal to the active user.
            l = new StaticSentence(XPos.getAppSession(), " SELECT cmt.name, SUM(p.total), null, null, null, count(*) "
                    + " FROM public.receipts r "
                    + "\tinner join public.payments p on r.id = p.receipt "
                    + "\tinner join public.paymentmethods pm on p.paymentmethod = pm.id "
                    + "\tinner join public.cashmovement cm on p.receipt = cm.receipt "
                    + "\tinner join public.cashmovementtype cmt on cm.cashmovementtype = cmt.id "
                    + " WHERE \tr.money = ? "
                    + "AND r.person = '" + currUserId + "' "
                    + "\tand moneyreference is null "
                    + " GROUP BY cmt.name, cm.cashmovementtype ORDER BY cm.cashmovementtype ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(CashMovements.class)).list(p.cashIndex);

        }

        // Verifying that the list is null
        if (l == null) {
            p.cashMovements = new ArrayList<CashMovements>();
        } else {
            p.cashMovements = l;
        }

        if (p.reportType == ReportType.reportIsZ) {

            // Gives one row per receipt date, movement type, description and supplier contact,
            // summing the payments in each group. The literal 1 becomes quantity, and rows are
            // ordered by movement type.
            l = new StaticSentence(XPos.getAppSession(), "SELECT cashmovementtype.name, SUM(payments.total), RECEIPTS.datenew,"
                    + "cashmovement.description, cashmovement.suppliercontact, 1 "
                    + "FROM public.payments, public.paymentmethods, public.cashmovement, public.cashmovementtype, RECEIPTS "
                    + "WHERE  PAYMENTS.RECEIPT = RECEIPTS.ID "
                    + "AND payments.paymentmethod = paymentmethods.id "
                    + "AND payments.receipt = cashmovement.receipt "
                    + "AND cashmovement.cashmovementtype = cashmovementtype.id "
                    + "AND RECEIPTS.MONEY = ? "
                    + "GROUP BY RECEIPTS.datenew,cashmovementtype.name,cashmovement.description, cashmovement.suppliercontact, cashmovement.cashmovementtype "
                    + "ORDER BY cashmovement.cashmovementtype ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(CashMovements.class)).list(p.cashIndex);

        } else {

            // X variant limited to RECEIPTS.PERSON equal to the active user.
            l = new StaticSentence(XPos.getAppSession(), "SELECT cashmovementtype.name, SUM(payments.total), RECEIPTS.datenew,"
                    + "cashmovement.description, cashmovement.suppliercontact, 1 "
                    + "FROM public.payments, public.paymentmethods, public.cashmovement, public.cashmovementtype, RECEIPTS "
                    + "WHERE  PAYMENTS.RECEIPT = RECEIPTS.ID "
                    + "AND payments.paymentmethod = paymentmethods.id "
                    + "AND payments.receipt = cashmovement.receipt "
                    + "AND cashmovement.cashmovementtype = cashmovementtype.id "
                    + "AND RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "GROUP BY RECEIPTS.datenew,cashmovementtype.name,cashmovement.description, cashmovement.suppliercontact, cashmovement.cashmovementtype "
                    + "ORDER BY cashmovement.cashmovementtype ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(CashMovements.class)).list(p.cashIndex);
        }

        // Verifying that the list is null
        if (l == null) {
            p.cashMovementsDetailed = new ArrayList<CashMovements>();
        } else {
            p.cashMovementsDetailed = l;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Functions Logs">
        if (p.reportType == ReportType.reportIsZ) {
            // Counts function log entries per user, function and supervisor within the cash's time
            // window. The window starts at closedcash.datestart and is open-ended while dateend is
            // null, as for a cash still in use. The two nulls fill the date and description
            // columns of functionsLogs. Rows are ordered by user, then by count, highest first.
            l = new StaticSentence(XPos.getAppSession(),
                    "SELECT usr.name usr, usr.description username, functions.name func, supervisor.name sup, supervisor.description supname, count(*) count, null , null, functions.id "
                    + "FROM public.functions, public.functions_logs, public.people usr, public.people supervisor, public.closedcash "
                    + "WHERE functions.id = functions_logs.function "
                    + "AND functions_logs.supervisor = supervisor.id "
                    + "AND functions_logs.person = usr.id "
                    + "AND functions_logs.date >= closedcash.datestart "
                    + "AND (functions_logs.date <= closedcash.dateend OR closedcash.dateend is null) "
                    + "AND closedcash.money = ? "
                    + "group by functions.name, usr.description, supervisor.name, supervisor.description,usr.name, functions.id "
                    + "order by usr, count desc ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(functionsLogs.class)).list(p.cashIndex);
        } else {
            // X variant limited to log entries whose person is the active user.
            l = new StaticSentence(XPos.getAppSession(),
                    "SELECT usr.name usr, usr.description username, functions.name func, supervisor.name sup, supervisor.description supname, count(*) count, null , null, functions.id "
                    + "FROM public.functions, public.functions_logs, public.people usr, public.people supervisor, public.closedcash "
                    + "WHERE functions.id = functions_logs.function "
                    + "AND functions_logs.supervisor = supervisor.id "
                    + "AND functions_logs.person = usr.id "
                    + "AND functions_logs.date >= closedcash.datestart "
                    + "AND (functions_logs.date <= closedcash.dateend OR closedcash.dateend is null) "
                    + "AND closedcash.money = ? "
                    + "and functions_logs.person = '" + currUserId + "' "
                    + "group by functions.name, usr.description, supervisor.name, supervisor.description,usr.name, functions.id "
                    + "order by usr, count desc ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(functionsLogs.class)).list(p.cashIndex);
        }

        // Verifying that the list is null
        if (l == null) {
            p.functionsLogs = new ArrayList<functionsLogs>();
        } else {
            p.functionsLogs = l;
        }

        if (p.reportType == ReportType.reportIsZ) {
            // Same window and joins as the grouped query, but grouping also by log date and
            // description keeps each distinct entry on its own row with its timestamp and text.
            l = new StaticSentence(XPos.getAppSession(),
                    "SELECT usr.name usr, usr.description username, functions.name func, supervisor.name sup, supervisor.description supname, count(*) count, functions_logs.date, functions_logs.description, functions.id "
                    + "FROM public.functions, public.functions_logs, public.people usr, public.people supervisor, public.closedcash "
                    + "WHERE functions.id = functions_logs.function "
                    + "AND functions_logs.supervisor = supervisor.id "
                    + "AND functions_logs.person = usr.id "
                    + "AND functions_logs.date >= closedcash.datestart "
                    + "AND (functions_logs.date <= closedcash.dateend OR closedcash.dateend is null) "
                    + "AND closedcash.money = ? "
                    + "group by functions.name, usr.description, supervisor.name, supervisor.description,usr.name, functions_logs.date, functions_logs.description, functions.id "
                    + "order by usr, count desc ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(functionsLogs.class)).list(p.cashIndex);
        } else {
            // X variant limited to the active user's log entries.
            l = new StaticSentence(XPos.getAppSession(),
                    "SELECT usr.name usr, usr.description username, functions.name func, supervisor.name sup, supervisor.description supname, count(*) count, functions_logs.date, functions_logs.description, functions.id "
                    + "FROM public.functions, public.functions_logs, public.people usr, public.people supervisor, public.closedcash "
                    + "WHERE functions.id = functions_logs.function "
                    + "AND functions_logs.supervisor = supervisor.id "
                    + "AND functions_logs.person = usr.id "
                    + "AND functions_logs.date >= closedcash.datestart "
                    + "AND (functions_logs.date <= closedcash.dateend OR closedcash.dateend is null) "
                    + "AND closedcash.money = ? "
                    + "and functions_logs.person = '" + currUserId + "' "
                    + "group by functions.name, usr.description, supervisor.name, supervisor.description,usr.name, functions_logs.date, functions_logs.description, functions.id "
                    + "order by usr, count desc ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(functionsLogs.class)).list(p.cashIndex);

        }

        // Verifying that the list is null
        if (l == null) {
            p.functionsLogsDetailed = new ArrayList<functionsLogs>();
        } else {
            p.functionsLogsDetailed = l;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="PaymentsLine (Payment name, total)">
        sb.append("SELECT PAYMENTMETHODS.NAME, SUM(PAYMENTS.TOTAL) ");
        sb.append("FROM RECEIPTS ");
        sb.append("INNER JOIN PAYMENTS ON PAYMENTS.RECEIPT = RECEIPTS.ID ");
        sb.append("INNER JOIN PAYMENTMETHODS ON PAYMENTS.PAYMENTMETHOD = PAYMENTMETHODS.ID ");
        sb.append("WHERE RECEIPTS.MONEY = ? ");
        if (p.reportType == ReportType.reportIsZ) {
            sb.append("GROUP BY PAYMENTMETHODS.NAME");
            l = new StaticSentence(XPos.getAppSession(), sb.toString(), SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.PaymentsLine.class)).list(p.cashIndex);
        } else // Here we build the SQL for X Report
        {
            sb.append("AND RECEIPTS.PERSON = '").append(currUserId).append("' ");
            sb.append("GROUP BY PAYMENTMETHODS.NAME");
            l = new StaticSentence(XPos.getAppSession(), sb.toString(), SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.PaymentsLine.class)).list(p.cashIndex);
        }

        // Verifying that the list is null
        if (l == null) {
            p.paymentLines = new ArrayList<PaymentsLine>();
        } else {
            p.paymentLines = l;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Sales (#, total taxable base)">
        if (p.reportType == ReportType.reportIsZ) {
            // Receipt sales summary
            valcash = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "COUNT(rid), SUM(taxlbase) "
                    + "FROM ( "
                    + "SELECT RECEIPTS.ID AS rid, "
                    + "ROUND(SUM(TAXLINES.BASE)::numeric, 2) AS taxlbase "
                    + " FROM RECEIPTS INNER JOIN TICKETLINES "
                    + " ON RECEIPTS.ID = TICKETLINES.TICKET "
                    + " INNER JOIN TAXLINES ON TICKETLINES.TICKET = TAXLINES.RECEIPT AND TICKETLINES.LINE = TAXLINES.LINE "
                    + " INNER JOIN TAXES ON TAXLINES.TAXID = TAXES.ID "
                    + "WHERE RECEIPTS.MONEY = ? "
                    + "AND TAXES.TYPE IN ('IVA') "
                    + "GROUP BY RECEIPTS.ID "
                    + ") AS foo ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.INT, Datas.DOUBLE})).find(p.cashIndex);
        } else {
            // Receipt sales summary
            valcash = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "COUNT(rid), SUM(taxlbase) "
                    + "FROM ( "
                    + "SELECT RECEIPTS.ID AS rid, "
                    + "ROUND(SUM(TAXLINES.BASE)::numeric, 2) AS taxlbase "
                    + " FROM RECEIPTS INNER JOIN TICKETLINES "
                    + " ON RECEIPTS.ID = TICKETLINES.TICKET "
                    + " INNER JOIN TAXLINES ON TICKETLINES.TICKET = TAXLINES.RECEIPT AND TICKETLINES.LINE = TAXLINES.LINE "
                    + " INNER JOIN TAXES ON TAXLINES.TAXID = TAXES.ID "
                    + "WHERE RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "AND TAXES.TYPE IN ('IVA') "
                    + "GROUP BY RECEIPTS.ID "
                    + ") AS foo ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.INT, Datas.DOUBLE})).find(p.cashIndex);
        }

        // Unlike the other summaries, a missing row sets sales and salesBase to null rather than
        // 0. printSalesTotal and getSales handle null, while printSales and printSalesBase pass it
        // on to the formatter.
        if (valcash == null) {
            p.sales = null;
            p.salesBase = null;
        } else {
            p.sales = (Integer) valcash[0];
            p.salesBase = (Double) valcash[1];
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Taxes Sales">
        if (p.reportType == ReportType.reportIsZ) {
            // Taxes sales
            valcash = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "SUM(taxlamount) "
                    + "FROM ( "
                    + "SELECT "
                    + "ROUND(SUM(TAXLINES.AMOUNT)::numeric, 2) AS taxlamount "
                    + " FROM RECEIPTS INNER JOIN TICKETLINES "
                    + " ON RECEIPTS.ID = TICKETLINES.TICKET "
                    + " INNER JOIN TAXLINES ON TICKETLINES.TICKET = TAXLINES.RECEIPT AND TICKETLINES.LINE = TAXLINES.LINE "
                    + " INNER JOIN TAXES ON TAXLINES.TAXID = TAXES.ID "
                    + "WHERE RECEIPTS.MONEY = ? "
                    + "GROUP BY RECEIPTS.ID "
                    + ") AS foo ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.DOUBLE})).find(p.cashIndex);
        } else {
            // Taxes sales
            valcash = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "SUM(taxlamount) "
                    + "FROM ( "
                    + "SELECT "
                    + "ROUND(SUM(TAXLINES.AMOUNT)::numeric, 2) AS taxlamount "
                    + " FROM RECEIPTS INNER JOIN TICKETLINES "
                    + " ON RECEIPTS.ID = TICKETLINES.TICKET "
                    + " INNER JOIN TAXLINES ON TICKETLINES.TICKET = TAXLINES.RECEIPT AND TICKETLINES.LINE = TAXLINES.LINE "
                    + " INNER JOIN TAXES ON TAXLINES.TAXID = TAXES.ID "
                    + "WHERE RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "GROUP BY RECEIPTS.ID "
                    + ") AS foo ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.DOUBLE})).find(p.cashIndex);
        }

        // No row leaves salesTaxes null, which makes printSalesTotal fall back to 0.
        if (valcash == null) {
            p.salesTaxes = null;
        } else {
            p.salesTaxes = (Double) valcash[0];
        }

        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Lines Sales by tax type (name, total)">
        if (p.reportType == ReportType.reportIsZ) {
            // Lines of Taxes/Sales
            l = new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "taxname, SUM(taxlamount) "
                    + "FROM ( "
                    + "SELECT TAXES.NAME AS taxname, "
                    + "ROUND(SUM(coalesce(TAXLINES.AMOUNT))::numeric, 2) AS taxlamount "
                    + " FROM RECEIPTS, TAXLINES, TAXES "
                    + "WHERE RECEIPTS.ID = TAXLINES.RECEIPT "
                    + "AND TAXLINES.TAXID = TAXES.ID "
                    + "AND RECEIPTS.MONEY = ? "
                    + "GROUP BY RECEIPTS.ID, TAXES.NAME, TAXLINES.TAXID "
                    + ") AS foo "
                    + "GROUP BY taxname ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.SalesLine.class)).list(p.cashIndex);
        } else {
            // Lines of Taxes/Sales
            l = new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "taxname, SUM(taxlamount) "
                    + "FROM ( "
                    + "SELECT TAXES.NAME AS taxname, "
                    + "ROUND(SUM(coalesce(TAXLINES.AMOUNT))::numeric, 2) AS taxlamount "
                    + " FROM RECEIPTS, TAXLINES, TAXES "
                    + "WHERE RECEIPTS.ID = TAXLINES.RECEIPT "
                    + "AND TAXLINES.TAXID = TAXES.ID "
                    + "AND RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "GROUP BY RECEIPTS.ID, TAXES.NAME, TAXLINES.TAXID "
                    + ") AS foo "
                    + "GROUP BY taxname ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.SalesLine.class)).list(p.cashIndex);
        }

        // Verifying that the list is null
        if (l == null) {
            p.saleLines = new ArrayList<SalesLine>();
        } else {
            p.saleLines = l;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Product Sales (tickets, units, total)">
        if (p.reportType == ReportType.reportIsZ) {
            // Column 1 counts every ticket of the cash. Column 3 adds the cash's total tax amount
            // to the summed line prices times units. Text lines without a product are excluded from
            // the units and prices only.
            valproductsales = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "((SELECT COUNT(*) FROM TICKETS T INNER JOIN RECEIPTS R ON T.ID = R.ID "
                    + " WHERE R.MONEY = RECEIPTS.MONEY)), SUM(TICKETLINES.UNITS), SUM(TICKETLINES.PRICE * TICKETLINES.UNITS)+(SELECT SUM(AMOUNT) FROM TAXLINES INNER JOIN RECEIPTS RC ON TAXLINES.RECEIPT = RC.ID WHERE RC.MONEY = RECEIPTS.MONEY ) "
                    + " FROM TICKETLINES, TICKETS, RECEIPTS"
                    + " WHERE TICKETLINES.TICKET = TICKETS.ID AND TICKETS.ID = RECEIPTS.ID "
                    + "AND TICKETLINES.PRODUCT IS NOT NULL " // Exclude Text Items
                    + "AND RECEIPTS.MONEY = ? "
                    + "GROUP BY RECEIPTS.MONEY", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{Datas.INT, Datas.DOUBLE, Datas.DOUBLE})).find(p.cashIndex);
        } else {
            // The three "?" markers bind, in order, the user id for the ticket-count subquery, the
            // user id for the tax subquery and the money id. That order must match the find
            // arguments and the three STRING writers. The outer WHERE gets the user id by
            // concatenation instead.
            valproductsales = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "((SELECT COUNT(*) FROM TICKETS T INNER JOIN RECEIPTS R ON T.ID = R.ID "
                    + " WHERE R.MONEY = RECEIPTS.MONEY AND R.PERSON = ?)), SUM(TICKETLINES.UNITS), SUM(TICKETLINES.PRICE * TICKETLINES.UNITS)+(SELECT SUM(AMOUNT) FROM TAXLINES INNER JOIN RECEIPTS RC ON TAXLINES.RECEIPT = RC.ID WHERE RC.MONEY = RECEIPTS.MONEY AND RC.PERSON = ? ) "
                    + " FROM TICKETLINES, TICKETS, RECEIPTS"
                    + " WHERE TICKETLINES.TICKET = TICKETS.ID AND TICKETS.ID = RECEIPTS.ID "
                    + "AND TICKETLINES.PRODUCT IS NOT NULL " // Exclude Text Items
                    + "AND RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "GROUP BY RECEIPTS.MONEY", new SerializerWriteBasic(Datas.STRING, Datas.STRING, Datas.STRING),
                    new SerializerReadBasic(new Datas[]{Datas.INT, Datas.DOUBLE, Datas.DOUBLE})).find(currUserId, currUserId, p.cashIndex);
        }

        // When no product line matches, the grouped query yields no row, and rows, units and total
        // fall back to 0.
        if (valproductsales == null) {
            p.productSalesRows = new Integer(0);
            p.productSalesTotalUnits = new Double(0.0);
            p.productSalesTotal = new Double(0.0);
        } else {
            p.productSalesRows = (Integer) valproductsales[0];
            p.productSalesTotalUnits = (Double) valproductsales[1];
            p.productSalesTotal = (Double) valproductsales[2];
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Cash Movements Totals">
        if (p.reportType == ReportType.reportIsZ) {
            // Reads two totals off the closedcash row for the money id: the payments tied to cash
            // movements that have no moneyreference, and the sum of all cash declarations. When no
            // closedcash row exists, find gives null and both totals become 0.
            valCashMovements = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "\t(SELECT SUM(pp.total) "
                    + "\t\tFROM"
                    + "                 payments pp inner join RECEIPTS rr on pp.RECEIPT = rr.ID "
                    + "\t\t     inner join paymentmethods pm on pp.paymentmethod = pm.id "
                    + "\t\t     inner join cashmovement cm on pp.receipt = cm.receipt "
                    + "\t\t     inner join cashmovementtype cmt on cm.cashmovementtype = cmt.id "
                    + "\tWHERE rr.MONEY = closedcash.money "
                    + "\t\tand moneyreference is null) "
                    + "\t, (select sum(total) from cashdeclaration cd where cd.money = closedcash.money ) "
                    + "FROM closedcash WHERE closedcash.money = ? "
                    + "GROUP BY closedcash.money ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.DOUBLE,  Datas.DOUBLE})).find(p.cashIndex);
        } else {
            // X variant: the movement payments keep rr.PERSON equal to the active user, and
            // declarations keep cd.person equal to that user.
            valCashMovements = (Object[]) new StaticSentence(XPos.getAppSession(), "SELECT "
                    + "\t(SELECT SUM(pp.total) "
                    + "\t\tFROM"
                    + "                 payments pp inner join RECEIPTS rr on pp.RECEIPT = rr.ID "
                    + "\t\t     inner join paymentmethods pm on pp.paymentmethod = pm.id "
                    + "\t\t     inner join cashmovement cm on pp.receipt = cm.receipt "
                    + "\t\t     inner join cashmovementtype cmt on cm.cashmovementtype = cmt.id "
                    + "\tWHERE rr.MONEY = closedcash.money AND rr.PERSON = '" + currUserId + "' "
                    + "\t\tand moneyreference is null) "
                    + "\t, (select sum(total) from cashdeclaration cd where cd.money = closedcash.money and cd.person='" + currUserId + "') "
                    + "FROM closedcash WHERE closedcash.money = ? "
                    + "GROUP BY closedcash.money ", SerializerWriteString.INSTANCE,
                    new SerializerReadBasic(new Datas[]{ Datas.DOUBLE, Datas.DOUBLE})).find(p.cashIndex);
        }

        if (valCashMovements == null) {
            p.cashMovementsTotal = new Double(0.0);
            p.cashDeclarationTotal = new Double(0.0);
        } else {
            p.cashMovementsTotal = (Double) valCashMovements[0];
            p.cashDeclarationTotal = (Double) valCashMovements[1];
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="Product Sales List (pname, units, price, tax rate, tax value)">
        if (p.reportType == ReportType.reportIsZ) {
            // Gives one row per product name and unit price, summing units, so a product sold at
            // two prices gives two rows. RATE sums the product's percentage taxes and TAXVALUE
            // sums its fixed taxes. Either is null when the product has none, which
            // ProductSalesLine turns into 0.
            l = new StaticSentence(XPos.getAppSession(),
                    "SELECT PRODUCTS.NAME, SUM(TICKETLINES.UNITS), TICKETLINES.PRICE "
                    + ",(SELECT SUM(RATE) FROM TAXES T INNER JOIN PRODUCTS_TAXES PT ON T.ID = PT.TAXID AND ISPERCENT = TRUE AND PT.PRODUCT = PRODUCTS.ID) RATE"
                    + ", (SELECT SUM(RATE) FROM TAXES T INNER JOIN PRODUCTS_TAXES PT ON T.ID = PT.TAXID AND ISPERCENT = FALSE AND PT.PRODUCT = PRODUCTS.ID) TAXVALUE "
                    + "FROM TICKETLINES, TICKETS, RECEIPTS, PRODUCTS "
                    + "WHERE TICKETLINES.PRODUCT = PRODUCTS.ID "
                    + "AND TICKETLINES.TICKET = TICKETS.ID AND TICKETS.ID = RECEIPTS.ID "
                    + "AND RECEIPTS.MONEY = ? "
                    + "GROUP BY PRODUCTS.NAME, TICKETLINES.PRICE, PRODUCTS.ID ",
                    SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.ProductSalesLine.class)).list(p.cashIndex);
        } else {
            l = new StaticSentence(XPos.getAppSession(),
                    "SELECT PRODUCTS.NAME, SUM(TICKETLINES.UNITS), TICKETLINES.PRICE "
                    + ",(SELECT SUM(RATE) FROM TAXES T INNER JOIN PRODUCTS_TAXES PT ON T.ID = PT.TAXID AND ISPERCENT = TRUE AND PT.PRODUCT = PRODUCTS.ID) RATE"
                    + ", (SELECT SUM(RATE) FROM TAXES T INNER JOIN PRODUCTS_TAXES PT ON T.ID = PT.TAXID AND ISPERCENT = FALSE AND PT.PRODUCT = PRODUCTS.ID) TAXVALUE "
                    + "FROM TICKETLINES, TICKETS, RECEIPTS, PRODUCTS "
                    + "WHERE TICKETLINES.PRODUCT = PRODUCTS.ID "
                    + "AND TICKETLINES.TICKET = TICKETS.ID AND TICKETS.ID = RECEIPTS.ID "
                    + "AND RECEIPTS.MONEY = ? "
                    + "AND RECEIPTS.PERSON = '" + currUserId + "' "
                    + "GROUP BY PRODUCTS.NAME, TICKETLINES.PRICE, PRODUCTS.ID ",
                    SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PaymentsModel.ProductSalesLine.class)).list(p.cashIndex);
        }

        // Verifying that the list is null
        if (l == null) {
            p.productSalesLines = new ArrayList<ProductSalesLine>();
        } else {
            p.productSalesLines = l;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="People Sales List (pid, pname, count, sales, 0, description)">
        java.util.List people = new StaticSentence(XPos.getAppSession(),
                "SELECT PEOPLE.ID, PEOPLE.NAME, (SELECT COUNT(*) FROM TICKETS T INNER JOIN RECEIPTS R ON T.ID = R.ID WHERE R.MONEY = RECEIPTS.MONEY AND T.PERSON=PEOPLE.ID ), "
                + " SUM(payments.total) , 0, PEOPLE.DESCRIPTION "
                + "FROM public.payments, public.receipts, public.tickets, public.people "
                + "WHERE receipts.id = payments.receipt "
                + "AND tickets.id = receipts.id AND tickets.person = people.id "
                + "AND RECEIPTS.MONEY = ? "
                + "GROUP BY people.id,PEOPLE.NAME, PEOPLE.DESCRIPTION, RECEIPTS.MONEY ORDER BY PEOPLE.DESCRIPTION ", SerializerWriteString.INSTANCE,
                new SerializerReadClass(PaymentsModel.PeopleSalesLine.class)).list(p.cashIndex);

        // Verifying that the list is null
        if (people == null) {
            p.peopleSalesLines = new ArrayList<PeopleSalesLine>();
        } else {
            p.peopleSalesLines = people;
        }
        // </editor-fold>
        // <editor-fold defaultstate="collapsed" desc="People Payments List (people_id, payment, total, units)">
        if (p.reportType == ReportType.reportIsZ) {
            // Gives one row per ticket person and payment method name, with the summed payment
            // totals and the count of payments, ordered by person id.
            l = new StaticSentence(XPos.getAppSession(), "SELECT tickets.person, paymentmethods.name, sum(payments.total), count( payments.payment) "
                    + "FROM "
                    + "  public.payments, "
                    + "  public.receipts, "
                    + "  public.tickets, "
                    + "  public.people , "
                    + "paymentmethods "
                    + "WHERE "
                    + " paymentmethods.id = payments.paymentmethod "
                    + "and receipts.id = payments.receipt AND "
                    + " tickets.id = receipts.id AND people.id = tickets.person "
                    + "and money = ? "
                    + "group by paymentmethods.name, tickets.person, people.name, receipts.money "
                    + "ORDER BY tickets.person ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PeopleSalesPayment.class)).list(p.cashIndex);
        } else {
            // X variant limited to tickets whose person is the active user.
            l = new StaticSentence(XPos.getAppSession(), "SELECT tickets.person, paymentmethods.name, sum(payments.total), count( payments.payment) "
                    + "FROM "
                    + "  public.payments, "
                    + "  public.receipts, "
                    + "  public.tickets, "
                    + "  public.people , "
                    + "paymentmethods "
                    + "WHERE "
                    + " paymentmethods.id = payments.paymentmethod "
                    + "and receipts.id = payments.receipt AND "
                    + " tickets.id = receipts.id AND  people.id = tickets.person "
                    + "and money = ? "
                    + "and tickets.person = '" + currUserId + "' "
                    + "group by paymentmethods.name, tickets.person, people.name, receipts.money "
                    + "ORDER BY tickets.person ", SerializerWriteString.INSTANCE,
                    new SerializerReadClass(PeopleSalesPayment.class)).list(p.cashIndex);
        }

        if (people == null) {
            p.peopleSalesPayments = new ArrayList<PeopleSalesPayment>();
        } else {
            p.peopleSalesPayments = l;
        }
        // </editor-fold>

        return p;
    }

    /**
     * Reads the shared static, so it reflects the most recent load by any instance, not
     * necessarily this one.
     */
    public double getBottlesSoldUnits() {
        return bottlesSoldUnits;
    }

    public double getBottlesSoldAmount() {
        return bottlesSoldAmount;
    }

    public double getBottlesReturnedUnits() {
        return bottlesReturnedUnits;
    }

    public double getBottlesReturnedAmount() {
        return bottlesReturnedAmount;
    }

    /**
     * Unboxes the shared static Integer set by loadCanceledReceipts or emptyInstance.
     */
    public int getCanceledReceiptsUnits() {
        return canceledReceiptsUnits;
    }

    /**
     * Holds the negated sum from loadCanceledReceipts, so a positive voided amount shows up as a
     * negative number.
     */
    public double getCanceledReceiptsAmount() {
        return canceledReceiptsAmount;
    }

    public double getCanceledItemsUnits() {
        return canceledItemsUnits;
    }

    public double getCanceledItemsAmount() {
        return canceledItemsAmount;
    }

    /**
     * Unboxes payments, which buildInstance and emptyInstance set to 0 when no summary row exists.
     */
    public int getPayments() {
        return payments;
    }

    /**
     * Counts the rows of the grouped cashMovements list, that is, the number of movement types,
     * not the number of movements.
     */
    public int getCashMovementsCount() {
        return (cashMovements.size());
    }

    /**
     * Unboxes cashMovementsTotal, which is 0 when no closedcash row was found.
     */
    public double getCashMovementsTotal() {
        return (cashMovementsTotal);
    }

    public double getTotal() {
        return (total);
    }

    public String getHost() {
        return host;
    }

    public int getSequence() {
        return cashSequence;
    }

    /**
     * -1 means the model was built from the active cash and not from a saved cash.
     */
    public int getCloseZNum() {
        return closeZNum;
    }

    public Date getDateStart() {
        return dateStart;
    }

    /**
     * Lets callers replace the end date taken from the app or the saved cash, for example before
     * printing a cash that was just closed.
     */
    public void setDateEnd(Date dValue) {
        dateEnd = dValue;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public String printHost() {
        return host;
    }

    /**
     * Formats the sequence taken from the active cash or from the seq argument.
     */
    public String printSequence() {
        return Formats.INT.formatValue(cashSequence);
    }

    public String printDateStart() {
        return Formats.TIMESTAMP.formatValue(dateStart);
    }

    public String printDateEnd() {
        return Formats.TIMESTAMP.formatValue(dateEnd);
    }

    /**
     * Converts the current local time in the system default zone to a Date, so it is printed with
     * the same TIMESTAMP format as the cash dates.
     */
    public String printCurrentDateTime() {

        LocalDateTime localDateTime = LocalDateTime.now();
        Date date = Date.from(localDateTime
                .atZone(ZoneId.systemDefault())
                .toInstant());

        return Formats.TIMESTAMP.formatValue(date);
    }

    public String printPayments() {
        return Formats.INT.formatValue(payments);
    }

    /**
     * Falls back to 0.0 for printing without changing the field.
     */
    public String printPaymentsTotal() {
        return Formats.CURRENCY.formatValue(total == null ? new Double(0.0) : total);
    }

    public String printCashMovementsTotal() {
        return Formats.CURRENCY.formatValue(cashMovementsTotal == null ? new Double(0.0) : cashMovementsTotal);
    }

    public String printCashDeclarationTotal() {
        return Formats.CURRENCY.formatValue(cashDeclarationTotal == null ? new Double(0.0) : cashDeclarationTotal);
    }

    /**
     * Replaces null totals with 0.0 in the fields themselves, then takes declared minus counted
     * and flips the sign when the counted total is zero or negative. Example: declared 100, total
     * 120 gives -20. Declared 30, total 0 gives 30, printed as -30. Declared -40, total -50 gives
     * 10, printed as -10.
     */
    public String printDifCashDeclaration() {

        cashDeclarationTotal = cashDeclarationTotal == null ? new Double(0.0) : cashDeclarationTotal;
        total = total == null ? new Double(0.0) : total;
        double dif = (cashDeclarationTotal - total);
        return Formats.CURRENCY.formatValue(total <= 0 ? -dif : dif);
    }

    /**
     * Uses getCloseZNum, so an active-cash model prints -1.
     */
    public String printCloseZNum() {
        return Formats.INT.formatValue(getCloseZNum());
    }

    public java.util.List<PaymentsLine> getPaymentLines() {
        return paymentLines;
    }

    /**
     * Turns the null that buildInstance can store into 0 before unboxing.
     */
    public int getSales() {
        return sales == null ? new Integer(0) : sales;
    }

    /**
     * Passes sales through as stored, which may be null after a load whose sales query gave no
     * row.
     */
    public String printSales() {
        return Formats.INT.formatValue(sales);
    }

    public String printSalesBase() {
        return Formats.CURRENCY.formatValue(salesBase);
    }

    public String printSalesTaxes() {
        return Formats.CURRENCY.formatValue(salesTaxes);
    }

    /**
     * Adds base and taxes only when both are loaded; if either is null the total prints as 0.
     */
    public String printSalesTotal() {
        return Formats.CURRENCY.formatValue(
                salesBase != null && salesTaxes != null
                ? salesBase + salesTaxes
                : new Double(0.0));
    }

    public java.util.List<SalesLine> getSaleLines() {
        return saleLines;
    }

    /**
     * Widens the Integer ticket count to double.
     */
    public double getProductSalesRows() {
        return productSalesRows;
    }

    public String printProductSalesRows() {
        return Formats.INT.formatValue(productSalesRows);
    }

    public double getProductSalesTotalUnits() {
        return productSalesTotalUnits;
    }

    /**
     * Falls back to 0.0 for null; it uses the DOUBLE format because units may be fractional.
     */
    public String printProductSalesTotalUnits() {
        return Formats.DOUBLE.formatValue(productSalesTotalUnits == null ? new Double(0.0) : productSalesTotalUnits);
    }

    public double getProductSalesTotal() {
        return productSalesTotal;
    }

    public String printProductSalesTotal() {
        return Formats.CURRENCY.formatValue(productSalesTotal == null ? new Double(0.0) : productSalesTotal);
    }

    public java.util.List<ProductSalesLine> getProductSalesLines() {
        return productSalesLines;
    }

    public java.util.List<PeopleSalesLine> getPeopleSalesLines() {
        return peopleSalesLines;
    }

    public java.util.List<PeopleSalesPayment> getPeopleSalesPayments() {
        return peopleSalesPayments;
    }

    public java.util.List<PaymentMethods> getTicketsPayments() {
        return ticketsPayments;
    }
    
    public java.util.List<ReceiptTypeSales> getReceiptTypeSales() {
        return receiptTypeSales;
    }

    public java.util.List<PaymentMethods> getPaymentMethods() {
        return paymentMethods;
    }

    public java.util.List<CashMovements> getCashMovements() {
        return cashMovements;
    }

    public java.util.List<CashMovements> getCashMovementsDetailed() {
        return cashMovementsDetailed;
    }

    /**
     * Returns the grouped log list; the detailed variant below keeps per-entry dates.
     */
    public java.util.List<functionsLogs> getFuncionsLogs() {
        return functionsLogs;
    }

    public java.util.List<functionsLogs> getFuncionsLogsDetailed() {
        return functionsLogsDetailed;
    }

    /**
     * Describes the currently active user, which for a saved cash may differ from whoever ran that
     * cash.
     */
    public String printUserName() {
        return (XPos.getActiveUser().getDescription());
    }

    // Here we printout the canceled receipt info
    public String printCanceledReceiptsUnits() {
        return Formats.INT.formatValue(canceledReceiptsUnits);
    }

    public String printCanceledReceiptsAmount() {
        return Formats.CURRENCY.formatValue(canceledReceiptsAmount);
    }

    /**
     * Formats a Double line count with the INT formatter; the value is a COUNT from SQL.
     */
    public String printCanceledItemsUnits() {
        return Formats.INT.formatValue(canceledItemsUnits);
    }

    public String printCanceledItemsAmount() {
        return Formats.CURRENCY.formatValue(canceledItemsAmount);
    }

    /**
     * Bottle units are Doubles from SUM over units but are printed with the INT format.
     */
    public String printBottlesSoldUnits() {
        return Formats.INT.formatValue(bottlesSoldUnits);
    }

    public String printBottlesSoldAmount() {
        return Formats.CURRENCY.formatValue(bottlesSoldAmount);
    }

    public String printBottlesReturnedUnits() {
        return Formats.INT.formatValue(bottlesReturnedUnits);
    }

    public String printBottlesReturnedAmount() {
        return Formats.CURRENCY.formatValue(bottlesReturnedAmount);
    }

    /**
     * Returns a fresh read-only table over paymentLines, which is read on every call. Rows follow
     * the list order and columns follow paymentsColumns.
     */
    public javax.swing.table.AbstractTableModel getPaymentsModel() {
        return new javax.swing.table.AbstractTableModel() {

            @Override
            public String getColumnName(int column) {
                // The column index selects a message key, which is then localized.
                return AppLocal.getIntString(paymentsColumns[column]);
            }

            @Override
            public int getRowCount() {
                return paymentLines.size();
            }

            @Override
            public int getColumnCount() {
                return paymentsColumns.length;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Column 0 gives the method name and column 1 the raw Double total; any other
                // column gives null.
                PaymentsLine l = paymentLines.get(row);
                switch (column) {
                    case 0:
                        return l.getName();
                    case 1:
                        return l.getValue();
                    default:
                        return null;
                }
            }
        };
    }

    /**
     * Returns a table of cashier description and formatted sales, built on the list from
     * getPeopleSalesLines.
     */
    public javax.swing.table.AbstractTableModel getCashierSalesModel() {
        return new javax.swing.table.AbstractTableModel() {

            @Override
            public String getColumnName(int column) {
                return AppLocal.getIntString(cashierSalesColumns[column]);
            }

            @Override
            public int getRowCount() {
                return getPeopleSalesLines().size();
            }

            @Override
            public int getColumnCount() {
                return cashierSalesColumns.length;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Both cells are preformatted strings, unlike getPaymentsModel, which returns the
                // raw Double.
                PeopleSalesLine l = getPeopleSalesLines().get(row);
                switch (column) {
                    case 0:
                        return l.printDescription();
                    case 1:
                        return l.printPeopleSales();
                    default:
                        return null;
                }
            }
        };
    }

    /**
     * Maps one row of the per-tax query: column 1 is the tax name and column 2 is the summed
     * amount.
     */
    public static class SalesLine implements SerializableRead {

        private String taxName;
        private Double taxes;

        /**
         * Lee desde el DataRead, representa los valores de la base
         * correspondiente a un impuesto
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {
            taxName = dr.getString(1);
            taxes = dr.getDouble(2);
        }

        public String printTaxName() {
            return taxName;
        }

        public String printTaxes() {
            return Formats.CURRENCY.formatValue(taxes);
        }

        public String getTaxName() {
            return taxName;
        }

        public Double getTaxes() {
            return taxes;
        }
    }

    /**
     * Returns a read-only table over saleLines with the tax name and raw amount per row.
     */
    public javax.swing.table.AbstractTableModel getSalesModel() {
        return new javax.swing.table.AbstractTableModel() {

            @Override
            public String getColumnName(int column) {
                return AppLocal.getIntString(salesColumns[column]);
            }

            @Override
            public int getRowCount() {
                return saleLines.size();
            }

            @Override
            public int getColumnCount() {
                return salesColumns.length;
            }

            @Override
            public Object getValueAt(int row, int column) {
                // Reads the row fresh from saleLines on each call, so the table follows the list
                // as it is then.
                SalesLine l = saleLines.get(row);
                switch (column) {
                    case 0:
                        return l.getTaxName();
                    case 1:
                        return l.getTaxes();
                    default:
                        return null;
                }
            }
        };
    }

    /**
     * Maps one row of the PaymentsLine query: column 1 is the method name and column 2 is the
     * summed total. readValues does not touch type, so it keeps the value the constructor gave it.
     */
    public static class PaymentsLine implements SerializableRead {

        private String type;
        private String name;
        private Double value;

        public PaymentsLine() {
            type = "";
        }

        /**
         * Lee desde el DataRead, representa los valores de cada medio de pago
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {
            name = dr.getString(1);
            value = dr.getDouble(2);
        }

        /**
         * Builds a message key by appending type to the prefix "transpayment." and localizes it.
         */
        public String printType() {
            return AppLocal.getIntString("transpayment." + type);
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(value);
        }

        public Double getValue() {
            return value;
        }
    }

    /**
     * Maps one product sales row and derives a per-unit price including taxes. Columns are name,
     * summed units, unit price, percentage rate sum and fixed tax sum.
     */
    public static class ProductSalesLine implements SerializableRead {

        private String productName;
        private Double productUnits;
        private Double productPrice;
        private Double taxRate;
        private Double taxValue;
        private Double productPriceTax;

        /**
         * Lee desde el DataRead, representa los valores de cada producto vendido
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {
            productName = dr.getString(1);
            productUnits = dr.getDouble(2);
            productPrice = dr.getDouble(3);

            // A product with no percentage or no fixed taxes yields SQL null, which is turned into
            // 0.0 so the price formula below can unbox it.
            taxRate = dr.getDouble(4) == null ? 0.0 : dr.getDouble(4);
            taxValue = dr.getDouble(5) == null ? 0.0 : dr.getDouble(5);
            // Adds the percentage tax and the fixed tax to the unit price. Example: price 100,
            // rate 0.21, fixed 2 gives 100 + 21 + 2 = 123.
            productPriceTax = productPrice + (productPrice * taxRate) + taxValue;
        }

        public String printProductName() {
            return productName;
        }

        public String printProductUnits() {
            return Formats.DOUBLE.formatValue(productUnits);
        }

        public Double getProductUnits() {
            return productUnits;
        }

        public String printProductPrice() {
            return Formats.CURRENCY.formatValue(productPrice);
        }

        public Double getProductPrice() {
            return productPrice;
        }

        public String printTaxRate() {
            return Formats.PERCENT.formatValue(taxRate);
        }

        public Double getTaxRate() {
            return taxRate;
        }

        public String printProductPriceTax() {
            return Formats.CURRENCY.formatValue(productPriceTax);
        }

        /**
         * Multiplies the taxed unit price by the summed units. Example: 123 times 3 units gives
         * 369.
         */
        public String printProductSubValue() {
            return Formats.CURRENCY.formatValue(productPriceTax * productUnits);
        }

        public Double getTaxValue() {
            return taxValue;
        }

        /**
         * Changes only taxValue; productPriceTax was computed in readValues and is not recomputed.
         */
        public void setTaxValue(Double m_TaxValue) {
            taxValue = m_TaxValue;
        }
    }

    /**
     * Maps one row of the people sales query. Columns are person id, name, ticket count, summed
     * payments, the literal 0 read as commission rate, and description.
     */
    public static class PeopleSalesLine implements SerializableRead {

        private String peopleName;
        private String description;
        private String peopleId;
        private Double peopleTicketCount;
        private Double peopleSales;
        private Double peopleComRate;

        /**
         * Lee desde el DataRead, representa los valores de cada usuario
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {
            peopleId = dr.getString(1);
            peopleName = dr.getString(2);
            peopleTicketCount = dr.getDouble(3);
            peopleSales = dr.getDouble(4);
            peopleComRate = dr.getDouble(5);
            description = dr.getString(6);
        }

        public String printDescription() {
            return description;
        }
        public String printPeopleName() {
            return peopleName;
        }

        public String printPeopleTicketCount() {
            return Formats.DOUBLE.formatValue(peopleTicketCount);
        }

        public String printPeopleSales() {
            return Formats.CURRENCY.formatValue(peopleSales);
        }

        public String printPeopleComRate() {
            return Formats.PERCENT.formatValue(peopleComRate);
        }

        public Double getPeopleSales() {
            return peopleSales;
        }

        public String getPeopleId() {
            return peopleId;
        }

        public Double getPeopleComRate() {
            return peopleComRate;
        }

        public Double getPeopleTicketCount() {
            return peopleTicketCount;
        }
    }

    /**
     * Maps one row of the people payments query. Column 2 is the payment method name, so paymentId
     * and printPayment hold that name; column 4 is the payment count.
     */
    public static class PeopleSalesPayment implements SerializableRead {

        private String peopleId;
        private Double peopleSales;
        private String paymentId;
        private Integer units;

        /**
         * Lee desde el DataRead, representa los valores de cada usuario
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {

            peopleId = dr.getString(1);
            paymentId = dr.getString(2);
            peopleSales = dr.getDouble(3);
            units = dr.getInt(4);
        }

        public String getPeopleId() {
            return peopleId;
        }

        public String printPeopleSales() {
            return Formats.CURRENCY.formatValue(peopleSales);
        }

        public Double getPeopleSales() {
            return peopleSales;
        }

        public String getPaymentId() {
            return paymentId;
        }

        public String printPayment() {
            return paymentId;
        }
        
        public String printUnits() {
            return Formats.INT.formatValue(units);
        }
        
    }

    /**
     * Maps one row of the receipt type query: id, name, prefix, ticket count read as Double, and
     * summed payments.
     */
    public static class ReceiptTypeSales implements SerializableRead {

        private String receiptTypeId;
        private String receiptTypeName;
        private String receiptTypePrefix;
        private Double receiptTypeCount;
        private Double receiptTypeAmount;

        /**
         * Lee desde el DataRead, representa los valores de cada tipo de comprobante
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {

            receiptTypeId = dr.getString(1);
            receiptTypeName = dr.getString(2);
            receiptTypePrefix = dr.getString(3);
            receiptTypeCount = dr.getDouble(4);
            receiptTypeAmount = dr.getDouble(5);

        }
        
        public String print_RTypeId() {
            return receiptTypeId;
        }
        
        public String printRTypeName() {
            return receiptTypeName;
        }
        
        public String printRTypePrefix() {
            return receiptTypePrefix;
        }
        
        public String printRTypeCount() {
            return Formats.DOUBLE.formatValue(receiptTypeCount);
        }
        
        public String printRTypeAmount() {
            return Formats.CURRENCY.formatValue(receiptTypeAmount);
        }
        
    }

    /**
     * Maps a payment method row by position: id, name, amount, declared amount, count. The payment
     * methods and tickets payments queries both follow this order, and the latter puts 0 in the
     * declaration column.
     */
    public static class PaymentMethods implements SerializableRead {

        private String paymentMethodId;
        private String paymentMethodName;
        private Integer units;
        private Double amount;
        private Double cashDeclaration;

        /**
         * Lee desde el DataRead, representa los valores de cada medio de pago
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {

            paymentMethodId = dr.getString(1);
            paymentMethodName = dr.getString(2);
            amount = dr.getDouble(3);
            cashDeclaration = dr.getDouble(4);
            // Column 5 is the CANTIDAD or COUNT column of the two queries that feed this class.
            units = dr.getInt(5);
        }

        public String printPayMethId() {
            return paymentMethodId;
        }

        public String printPayMethName() {
            return paymentMethodName;
        }

        public String printPayMethUnits() {
            return Formats.INT.formatValue(units);
        }

        public String printPayMethAmount() {
            return Formats.CURRENCY.formatValue(amount);
        }

        public String printCashDeclaration() {
            return Formats.CURRENCY.formatValue(cashDeclaration);
        }
    }

    /**
     * Maps both cash movement queries: name, summed value, date, description, supplier contact and
     * quantity. The grouped query fills date, description and contact with null.
     */
    public static class CashMovements implements SerializableRead {

        private String name;
        private Double value;
        private Date date;
        private String description;
        private String supplierContact;
        private Integer quantity;

        /**
         * Lee desde el DataRead, representa los valores de cada movimiento
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {

            name = dr.getString(1);
            value = dr.getDouble(2);
            date = dr.getTimestamp(3);
            description = dr.getString(4);
            supplierContact = dr.getString(5);
            quantity = dr.getInt(6);
        }

        public String printName() {
            return name;
        }

        public String printDate() {
            return Formats.TIMESTAMP.formatValue(date);
        }

        public String printDescription() {
            return description;
        }

        public String printSupplierContact() {
            return supplierContact;
        }

        public String printValue() {
            return Formats.CURRENCY.formatValue(value);
        }

        public Double getValue() {
            return value;
        }

        public Integer getQuantity() {
            return quantity;
        }

        /**
         * Quantity is the row count from the grouped query or the literal 1 from the detailed
         * query.
         */
        public String printQuantity() {
            return quantity.toString();
        }
    }

    /**
     * Maps both function log queries by position. The grouped one puts null in date and
     * description, while the detailed one fills them from each log entry.
     */
    public static class functionsLogs implements SerializableRead {

        private String user;
        private String userName;
        private String functionName;
        private String supervisor;
        private String supervisorName;
        private Integer count;
        private Date date;
        private String description;
        private String functionId;
        /**
         * Lee desde el DataRead, representa los valores de cada registro de funciones
         */
        @Override
        public void readValues(DataRead dr) throws BasicException {

            user = dr.getString(1);
            userName = dr.getString(2);
            functionName = dr.getString(3);
            supervisor = dr.getString(4);
            supervisorName = dr.getString(5);
            count = dr.getInt(6);
            date = dr.getTimestamp(7);
            description = dr.getString(8);
            functionId = dr.getString(9);
        }

        public String printName() {
            return functionName;
        }
              
        public String printUser() {
            return user;
        }
        
        public String printUserName() {
            return userName;
        }
        
        public String printDate() {
            return Formats.TIMESTAMP.formatValue(date);
        }

        public String printDescription() {
            return description;
        }

        public String printSupervisor() {
            return supervisor;
        }

        public String printSupervisorName() {
            return supervisorName;
        }
        /**
         * Count comes from count(*) in the query, so each row that reaches this class has a value
         * here.
         */
        public String printCount() {
            return count.toString();
        }

        public Integer getValue() {
            return count;
        }
        
        public String getId() {
            return functionId;
        }
    }

    /**
     * Loads the count and amount of voided tickets for the reported cash into the static
     * canceled-receipt fields. Rows are grouped per voided ticket, so summing column 1 counts
     * tickets. A ticket with no void lines yields SQL NULL for the amount, which getDouble reads
     * as 0.
     */
    private static void loadCanceledReceipts(String person) {
        StringBuilder sb = new StringBuilder();
        sb.append("select count(tk.id) as units, ");
        sb.append(" (select SUM((vtl.units * (vtl.price + vtl.taxvalue))::numeric) ");
        sb.append(" from void_ticketlines vtl where vtl.ticket = tk.id) amount ");
        sb.append("from void_tickets tk inner join receipts rc on rc.id = tk.id ");
        sb.append("where rc.money = '");
        sb.append(reportCashIndex).append("' ");
        // The person argument only decides whether the condition is added; the id written into the
        // SQL always comes from XPos.getActiveUserId().
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");        
        sb.append("group by rc.money, tk.id ");

        // Resets the shared totals before adding up rows, so figures from an earlier load do not
        // carry into this one.
        canceledReceiptsAmount = 0.0;
        canceledReceiptsUnits = 0;

        Connection c;

        try {
            c = XPos.getAppSession().getConnection();
            // Runs the concatenated SQL through a plain JDBC Statement on the app session's
            // connection, outside StaticSentence.
            ResultSet rs = c.createStatement().executeQuery(sb.toString());
            // Each row is one voided ticket, so adding column 1 gives the ticket count and adding
            // column 2 gives the total voided value.
            while (rs.next()) {
                canceledReceiptsAmount += rs.getDouble(2);
                canceledReceiptsUnits += rs.getInt(1);
            }

            // A positive total is negated so the report shows voided value as a negative. Example:
            // 12.5 becomes -12.5, while -3 stays -3.
            canceledReceiptsAmount = RoundUtils.round(canceledReceiptsAmount, 4) > 0 ?
                    -canceledReceiptsAmount : canceledReceiptsAmount;
        } catch (Exception e) {
            // Any SQL or connection failure is rethrown as BeanFactoryException, which ends
            // buildInstance before any StaticSentence query runs.
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Loads bottle sales, bottle returns and canceled non-bottle lines for the reported cash into
     * the static fields with one query over the closedcash row. Each subquery is wrapped in
     * COALESCE, so a column with no matching lines reads 0.
     */
    private static void loadBottlesAndCanceledItems(String person) {
        StringBuilder sb = new StringBuilder();
        sb.append("select ");
        sb.append("COALESCE ((select sum(tl.units) as bottlesSoldUnits ");
        sb.append(" from tickets tk inner join receipts rc on rc.id = tk.id inner join ticketlines tl on tl.ticket = tk.id inner join products pr on pr.id = tl.product ");
        sb.append(" inner join receipttypes rt on rt.id = tk.receipt_type inner join receiptfiscaltypes rft on rt.type = rft.id ");
        sb.append(" where pr.type = '").append("BOTTLE").append("' ");
        // A bottle counts as sold when a line has positive units on a non-credit receipt type, or
        // negative units on a credit one. The returned columns below use the mirror-image
        // condition.
        sb.append(" and ((tl.units > 0 and iscredit = false) or (tl.units < 0 and iscredit = true)) ");
        // As in loadCanceledReceipts, person only gates the condition, and the inserted id comes
        // from XPos.getActiveUserId().
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");
        sb.append(" and rc.money = closedcash.money),0 ) as bottlesSoldUnits , ");
        // Each line's value is units times the price plus its per-unit tax value; returned amounts
        // use the same formula.
        sb.append("COALESCE ((select sum(tl.units * (tl.price + tl.taxvalue)) as bottlesSoldAmount ");
        sb.append(" from tickets tk inner join receipts rc on rc.id = tk.id inner join ticketlines tl on tl.ticket = tk.id inner join products pr on pr.id = tl.product ");
        sb.append(" inner join receipttypes rt on rt.id = tk.receipt_type inner join receiptfiscaltypes rft on rt.type = rft.id ");
        sb.append(" where pr.type = '").append("BOTTLE").append("' ");
        sb.append(" and ((tl.units > 0 and iscredit = false) or (tl.units < 0 and iscredit = true)) ");
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");
        sb.append(" and rc.money = closedcash.money),0 ) as bottlesSoldAmount , ");
        sb.append("COALESCE ((select sum(tl.units) as bottlesReturnedUnits  ");
        sb.append(" from tickets tk inner join receipts rc on rc.id = tk.id inner join ticketlines tl on tl.ticket = tk.id inner join products pr on pr.id = tl.product ");
        sb.append(" inner join receipttypes rt on rt.id = tk.receipt_type inner join receiptfiscaltypes rft on rt.type = rft.id ");
        sb.append(" where pr.type = '").append("BOTTLE").append("' ");
        sb.append(" and ((tl.units < 0 and iscredit = false) or (tl.units > 0 and iscredit = true)) ");
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");
        sb.append(" and rc.money = closedcash.money),0 ) as bottlesReturnedUnits , ");
        sb.append("COALESCE ((select sum(tl.units * (tl.price + tl.taxvalue)) as bottlesReturnedAmount ");
        sb.append(" from tickets tk inner join receipts rc on rc.id = tk.id inner join ticketlines tl on tl.ticket = tk.id inner join products pr on pr.id = tl.product ");
        sb.append(" inner join receipttypes rt on rt.id = tk.receipt_type inner join receiptfiscaltypes rft on rt.type = rft.id ");
        sb.append(" where pr.type = '").append("BOTTLE").append("' ");
        sb.append(" and ((tl.units < 0 and iscredit = false) or (tl.units > 0 and iscredit = true)) ");
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");
        sb.append(" and rc.money = closedcash.money),0 ) as bottlesReturnedAmount , ");
        // count(tl.units) counts matching lines, not units: every non-bottle line with negative
        // units on a non-credit receipt.
        sb.append("COALESCE ((select count(tl.units) as canceledItemsUnits  ");
        sb.append(" from tickets tk inner join receipts rc on rc.id = tk.id inner join ticketlines tl on tl.ticket = tk.id inner join products pr on pr.id = tl.product ");
        sb.append(" inner join receipttypes rt on rt.id = tk.receipt_type inner join receiptfiscaltypes rft on rt.type = rft.id ");
        sb.append(" where pr.type <> '").append("BOTTLE").append("' ");
        sb.append(" and iscredit = false ");
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");
        sb.append(" AND tl.units < 0 and rc.money = closedcash.money),0 ) as canceledItemsUnits , ");
        sb.append("COALESCE ((select sum(tl.units * (tl.price + tl.taxvalue)) as canceledItemsAmount ");
        sb.append(" from tickets tk inner join receipts rc on rc.id = tk.id inner join ticketlines tl on tl.ticket = tk.id inner join products pr on pr.id = tl.product ");
        sb.append(" inner join receipttypes rt on rt.id = tk.receipt_type inner join receiptfiscaltypes rft on rt.type = rft.id ");
        sb.append(" where pr.type <> '").append("BOTTLE").append("' ");
        sb.append(" and iscredit = false ");
        sb.append(person == null ? " " : "and tk.person = '");
        sb.append(person == null ? " " : XPos.getActiveUserId());
        sb.append(person == null ? " " : "' ");
        sb.append(" AND tl.units < 0 and rc.money = closedcash.money),0 ) as canceledItemsAmount  ");
        // The outer query reads the closedcash row of the money id, which supplies
        // closedcash.money to every subquery. Without that row no row comes back and the zeros set
        // below remain.
        sb.append("from closedcash ");
        sb.append("where money = '");
        sb.append(reportCashIndex).append("' ");

        // Resets the six shared totals so a cash with no closedcash row does not show another
        // cash's figures.
        bottlesSoldUnits = 0.0;
        bottlesSoldAmount = 0.0;
        bottlesReturnedUnits = 0.0;
        bottlesReturnedAmount = 0.0;
        canceledItemsUnits = 0.0;
        canceledItemsAmount = 0.0;

        Connection c;

        try {
            c = XPos.getAppSession().getConnection();
            ResultSet rs = c.createStatement().executeQuery(sb.toString());
            // Each column is assigned, not added, so only the last row returned is kept.
            while (rs.next()) {
                bottlesSoldUnits = rs.getDouble(1);
                bottlesSoldAmount = rs.getDouble(2);
                bottlesReturnedUnits = rs.getDouble(3);
                bottlesReturnedAmount = rs.getDouble(4);
                canceledItemsUnits = rs.getDouble(5);
                canceledItemsAmount = rs.getDouble(6);
            }
        } catch (Exception e) {
            // Failures are wrapped the same way as in loadCanceledReceipts, so buildInstance stops
            // before the remaining queries run.
            throw new BeanFactoryException(e);
        }
    }

}
