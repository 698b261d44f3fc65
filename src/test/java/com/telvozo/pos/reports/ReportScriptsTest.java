/*
 * Builds a fresh schema in a local PostgreSQL database, runs the application's creation script in
 * it and seeds a few rows. Each test runs a report's BeanShell script just far enough to obtain
 * its JReportInfo. It then compiles the named .jrxml, runs the script's query through a
 * StaticSentence with a filter array and fills the layout, and finally checks the texts printed.
 * Each filter array holds comparison enums followed by their values, in the order the script's
 * parameters expect. The schema is dropped after all tests.
 */
package com.telvozo.pos.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bsh.EvalError;
import bsh.Interpreter;

import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFBuilder;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.SerializerReadBasic;
import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The report scripts and layouts over the creation script's tables: each script's query, filled
 * into its compiled .jrxml from a small data set, gives the figures shown; a filter that selects
 * nothing gives an empty report.
 */
public class ReportScriptsTest {

    private static final String URL = "jdbc:postgresql://localhost:5432/starpos_test";
    private static final String SCHEMA = "reports_it";
    /**
     * The session is shared by every fill() call. It is opened in createDatabase() and closed in
     * dropDatabase().
     */
    private static Session session;

    @BeforeAll
    static void createDatabase() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "starpos", "starpos"); Statement st = c.createStatement()) {
            // Dropping first lets the CREATE succeed even when a run that never reached
            // dropDatabase() left the schema behind.
            st.execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
            st.execute("CREATE SCHEMA " + SCHEMA);
        }
        // currentSchema makes unqualified table names in the creation script and the report
        // queries resolve to reports_it.
        session = new Session(URL + "?currentSchema=" + SCHEMA, "starpos", "starpos");
        try (Statement st = session.getConnection().createStatement()) {
            // The whole creation script is sent as a single statement string.
            st.execute(read("/com/telvozo/pos/scripts/PostgreSQL-create.sql"));
            st.execute("INSERT INTO people (id, name, role) VALUES ('u1', 'ana', '0'), ('u2', 'luis', '0')");
            st.execute("INSERT INTO pos (id, name, branch) VALUES ('P1', 'Caja 1', 'B1')");
            st.execute("INSERT INTO closedcash (money, host, hostsequence, datestart) VALUES ('C1', 'P1', 1, '2024-05-02 08:00')");
            st.execute("INSERT INTO receipts (id, money, datenew, person) VALUES "
                    + "('R1', 'C1', '2024-05-02 09:00', 'u1'), ('R2', 'C1', '2024-05-02 10:00', 'u1')");
            // These rows give the cash-control figures: cash is 10 + 5 = 15, magcard is 7, and the
            // total is 22.
            st.execute("INSERT INTO payments (id, receipt, payment, total) VALUES "
                    + "('1', 'R1', 'cash', 10), ('2', 'R2', 'cash', 5), ('3', 'R2', 'magcard', 7)");
            st.execute("INSERT INTO products (id, reference, code, name) VALUES ('PR1', 'REF1', '779', 'Yerba')");
            st.execute("INSERT INTO tickets (id, ticketid) VALUES ('R2', 2)");
            // Ticket R2 totals 2 × 3.5 + 1 × 5 = 12. Its second line has no product, so the line's
            // own description, set next, is what prints.
            st.execute("INSERT INTO ticketlines (ticket, line, product, units, price) VALUES "
                    + "('R2', 0, 'PR1', 2, 3.5), ('R2', 1, NULL, 1, 5)");
            st.execute("UPDATE ticketlines SET description = 'Envio' WHERE line = 1");
            st.execute("UPDATE products SET pricesell = 1000 WHERE id = 'PR1'");
            st.execute("INSERT INTO products_taxes (product, taxid) VALUES ('PR1', 'IVA21')");
            // The label and poster prices come from this list price, not from the 1000 set above.
            // The expected 1815 equals 1500 × 1.21, and the offer's 0.5 halves it to 907.50.
            st.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('PR1', '0', 1500)");
            st.execute("INSERT INTO products_labels (id, product) VALUES ('L1', 'PR1')");
            st.execute("INSERT INTO offers (id, name, type_id, startdate, enddate) VALUES "
                    + "('O1', 'Semana de la yerba', 'product', '2024-05-01', '2024-05-31')");
            st.execute("INSERT INTO offers_det (id, offer_id, product, percent) VALUES ('D1', 'O1', 'PR1', 0.5)");
            st.execute("INSERT INTO offers_branch (offerid, branchid) VALUES ('O1', '0')");
        }
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        // The shared session is closed before a separate connection drops the schema.
        session.close();
        try (Connection c = DriverManager.getConnection(URL, "starpos", "starpos"); Statement st = c.createStatement()) {
            st.execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
        }
    }

    @Test
    void cashControlTotalsByPayment() throws Exception {
        // The same array is passed as the ARG parameter. Both receipts belong to the user named
        // here, so all three payments are counted.
        Object[] filter = {
            new Object[] {QBFCompareEnum.COMP_EQUALS, "B1", QBFCompareEnum.COMP_INSQL, "P1"},
            new Object[] {QBFCompareEnum.COMP_EQUALS, "ana"}};
        List<String> texts = fill("/ar/com/quabedex/reports/cashcontrol.bs", filter, filter);
        assertTrue(texts.contains("cash"), texts.toString());
        // Either decimal separator is accepted, because the printed form depends on the locale the
        // run uses.
        assertTrue(texts.contains("15.00") || texts.contains("15,00"), texts.toString());
        assertTrue(texts.contains("7.00") || texts.contains("7,00"), texts.toString());
        assertTrue(texts.contains("22.00") || texts.contains("22,00"), texts.toString());
    }

    @Test
    void closedCashWithAUserWithoutSalesIsEmpty() throws Exception {
        // Only a lower date bound is set and the second pair compares nothing. The user named has
        // no receipts, so no payment row prints, but the report's title still does.
        Object[] filter = {
            new Object[] {QBFCompareEnum.COMP_GREATEROREQUALS, java.sql.Timestamp.valueOf("2024-05-02 08:00:00"), QBFCompareEnum.COMP_NONE, null},
            new Object[] {QBFCompareEnum.COMP_NONE, "", QBFCompareEnum.COMP_NONE, ""},
            new Object[] {QBFCompareEnum.COMP_EQUALS, "luis"}};
        List<String> texts = fill("/ar/com/quabedex/reports/closedcashcontrol.bs", filter, filter);
        assertFalse(texts.contains("cash"), texts.toString());
        assertTrue(texts.contains("Control de caja"), texts.toString());
    }

    @Test
    void electronicReceiptLinesAndTotal() throws Exception {
        Object[] filter = {new Object[] {QBFCompareEnum.COMP_EQUALS, "R2"}};
        // ARG is an array holding the copy label, printed as "Comprobante ORIGINAL". The filter
        // selects ticket R2.
        List<String> texts = fill("/ar/com/quabedex/reports/receiptelectronics.bs", filter, new Object[] {"ORIGINAL"});
        assertTrue(texts.contains("Comprobante ORIGINAL"), texts.toString());
        assertTrue(texts.contains("Yerba") && texts.contains("Envio"), texts.toString());
        assertTrue(texts.contains("12.00") || texts.contains("12,00"), texts.toString());
    }

    @Test
    void labelsPrintThePriceWithTaxes() throws Exception {
        // Of the four comparison/value pairs only the last one compares, against price list "0".
        Object[] filter = {new Object[] {QBFCompareEnum.COMP_NONE, "", QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null,
            QBFCompareEnum.COMP_EQUALS, "0"}};
        List<String> texts = fill("/ar/com/quabedex/reports/labels.bs", filter, filter);
        assertTrue(texts.contains("1,815.00") || texts.contains("1.815,00"), texts.toString());
        // quick_labels takes an empty filter and no ARG, and still prints the list price with
        // taxes.
        texts = fill("/ar/com/quabedex/reports/quick_labels.bs", new Object[0], null);
        // The price of the list the till sells at (General), not the product's own.
        assertTrue(texts.contains("1,815.00") || texts.contains("1.815,00"), texts.toString());
    }

    @Test
    void offerPostersWithTheirCaptionAndPrice() throws Exception {
        // There are 40 slots, or 20 comparison/value pairs. Every even slot is COMP_NONE, slot 21
        // carries the caption printed on the poster, and slots 32 to 35 are overwritten with the
        // dates.
        Object[] value = new Object[40];
        for (int i = 0; i < 40; i += 2) {
            value[i] = QBFCompareEnum.COMP_NONE;
        }
        value[21] = "OFERTA";
        Object[] filter = {value};
        // The panel's dates, as its list takes them: the offer's last day to the next day's start.
        JParamsDatesInterval dates = new JParamsDatesInterval();
        dates.setStartDate(java.sql.Timestamp.valueOf("2024-05-31 00:00:00"));
        dates.setEndDate(java.sql.Timestamp.valueOf("2024-06-01 00:00:00"));
        // createValueInvert() yields four values, which are copied over slots 32 to 35 of the
        // shared array.
        System.arraycopy((Object[]) dates.createValueInvert(), 0, value, 32, 4);
        List<String> texts = fill("/ar/com/quabedex/reports/offer_labels.bs", filter, filter);
        assertTrue(texts.contains("OFERTA") && texts.contains("Semana de la yerba") && texts.contains("Yerba"), texts.toString());
        // Half of the General list's price with taxes (1815) is paid.
        assertTrue(texts.contains("$ 907.50") || texts.contains("$ 907,50"), texts.toString());
        // With the start moved to June 1, after the offer's end of May 31, the same filter no
        // longer selects the product.
        dates.setStartDate(java.sql.Timestamp.valueOf("2024-06-01 00:00:00"));
        System.arraycopy((Object[]) dates.createValueInvert(), 0, value, 32, 4);
        assertFalse(fill("/ar/com/quabedex/reports/offer_labels.bs", filter, filter).contains("Yerba"));
    }

    /** Runs the script as the report bean factory does and fills its layout; the texts printed. */
    private static List<String> fill(String script, Object filter, Object arg) throws Exception {
        Interpreter bsh = new Interpreter();
        bsh.set("app", null);
        bsh.set("report", null);
        try {
            bsh.eval(read(script));
        } catch (EvalError e) {
            // The panel itself needs the running application; the report definition is built first.
        }
        // info must already be assigned before the point where the script fails without an
        // application; otherwise get returns null and the next line throws.
        JReportInfo info = (JReportInfo) bsh.get("info");
        JasperReport jr;
        try (InputStream in = ReportScriptsTest.class.getResourceAsStream(info.getReport() + ".jrxml")) {
            jr = JasperCompileManager.compileReport(in);
        }
        // The script's query is combined with its parameter names. The filter is written by the
        // script's own serializer, and rows are read with the field types the script declares.
        StaticSentence sent = new StaticSentence(session,
                new QBFBuilder(info.getSentence(), info.getParamnames().toArray(new String[0])),
                info.getQbfSerializer(), new SerializerReadBasic(info.getFielddatas().toArray(new Datas[0])));
        Map<String, Object> params = new HashMap<>();
        params.put("ARG", arg);
        // ARG reaches the layout as a report parameter, while the filter goes to the data source
        // that runs the sentence.
        JasperPrint jp = JasperFillManager.fillReport(jr, params, new JRDataSourceBasic(sent, info.getReportFields(), filter));
        List<String> texts = new ArrayList<>();
        for (JRPrintPage page : jp.getPages()) {
            collect(page.getElements(), texts);
        }
        return texts;
    }

    /**
     * Frames are walked recursively, because texts placed inside a frame are not in the page's
     * top-level element list.
     */
    private static void collect(List<JRPrintElement> elements, List<String> texts) {
        for (JRPrintElement e : elements) {
            if (e instanceof JRPrintText) {
                texts.add(((JRPrintText) e).getFullText());
            } else if (e instanceof JRPrintFrame) {
                collect(((JRPrintFrame) e).getElements(), texts);
            }
        }
    }

    private static String read(String name) throws Exception {
        try (InputStream in = ReportScriptsTest.class.getResourceAsStream(name)) {
            // The whole resource is read as UTF-8. A missing name makes getResourceAsStream return
            // null, which fails inside this block.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
