package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.afip.maintenance.CaeaPanel;
import ar.com.quabedex.afip.maintenance.TableCaeaNumberAFIP;
import ar.com.quabedex.afip.soap.SoapClient;
import ar.com.quabedex.afip.webservices.ErrorInformReceipts;
import ar.com.quabedex.afip.webservices.data.TicketCaea;
import ar.com.quabedex.afip.webservices.data.CaeaNumber;
import ar.com.quabedex.afip.webservices.data.WsPos;
import ar.com.quabedex.afip.webservices.wsfe.CaeaByReceiptType;
import ar.com.quabedex.afip.webservices.wsfe.DataLogicWsfe;
import ar.com.quabedex.afip.wsaa.JPanel_WsaaCredential;
import ar.com.quabedex.afip.wsfe.business.api.WsfeManager;
import ar.com.quabedex.afip.wsfe.service.api.FECAEADetRequest;
import ar.com.quabedex.afip.wsfe.service.api.FECAEAGet;
import ar.com.quabedex.afip.wsfe.service.api.FECAEARequest;
import ar.com.quabedex.company.CompanyPanel;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.table.core.ActionButtons;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;
import com.telvozo.pos.ticket.type.JTicketTypeList;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The CAEA job from the program's start against the tax authority's stand-in (stubs/afip), reached
 * through the settings: the certificate requested and stored in the company editor, the points of
 * sale synced with a login ticket, a CAEA already granted consulted and stored from the CAEA screen,
 * a sale of the sales screen under it and the WSFE request made from the saved receipts, the
 * receipts and an unused CAEA informed from the CAEA screen, the numbers checked.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CaeaRunTest {

    private static Process standIn;
    private static String base;
    private static Till till;

    @BeforeAll
    static void start() throws Exception {
        // Without a display every test is skipped before anything is launched or assigned, which
        // is why stop checks both fields for null.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String bouncyCastle = new File(org.bouncycastle.util.io.pem.PemReader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        // Launching a .java file directly uses Java's single-file source mode; the "1:CAE,2:CAEA"
        // argument is the same string test 1 later expects to read back from pos_fiscal.
        standIn = new ProcessBuilder(javaBin, "-cp", bouncyCastle, "stubs/afip/AfipStandIn.java", "0", "1:CAE,2:CAEA")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8)).readLine();
        base = line.substring(line.indexOf("http://"));
        till = new Till("retail");
        // The FileWriter appends, so these settings are added after the till's own, and they are
        // written before till.start() so the till reads them when it starts.
        try (Writer w = new FileWriter(till.config, true)) {
            w.write("webservices.environment.afip=homologation\nwsfe.enabled=true\nmtxca.enabled=false\n"
                    + "webservices.afip.wsaa.url=" + base + "/wsaa/LoginCms\n"
                    + "webservices.afip.wsfe.url=" + base + "/wsfe/service.asmx\n"
                    + "webservices.afip.wsmtxca.url=" + base + "/wsmtxca/MTXCAService\n");
        }
        till.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
        if (standIn != null) {
            standIn.destroy();
        }
    }

    /**
     * Reads a private field by reflection; getDeclaredField looks only at the runtime class
     * itself, not its superclasses, and throws NoSuchFieldException when the name is absent.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Returns the result set already moved to its first row, failing with the SQL as message when
     * no row comes back; the statement stays open so the result set remains usable.
     */
    private static ResultSet query(String sql) throws Exception {
        Statement s = till.sql.createStatement();
        ResultSet rs = s.executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    @Test
    @Order(1)
    void theCertificateIsRequestedAndStoredInTheCompanyEditorAndThePointsOfSaleSynced() throws Exception {
        try (Statement s = till.sql.createStatement()) {
            // The editor checks the document type by the fiscal key (1 = CUIT); the script's rows are keyed by AFIP code (80).
            s.execute("UPDATE company SET taxid = '20123456786', idtype = '1', taxcategory = '9', gross_income = '901-1', "
                    + "address = 'San Martin 100', cityid = 'C1'");
            // The country, state and city chain that company.cityid = 'C1' points to.
            s.execute("INSERT INTO countries (id, name) VALUES ('AR', 'Argentina')");
            s.execute("INSERT INTO states (id, name, country) VALUES ('S', 'Santa Fe', 'AR')");
            s.execute("INSERT INTO cities (id, name, zipcode, state) VALUES ('C1', 'Rosario', '2000', 'S')");
        }
        // The request made in the company editor, signed at the authority's site, pasted back and saved.
        CompanyPanel companies = (CompanyPanel) till.open("ar.com.quabedex.company.CompanyPanel");
        // Browsable calls throw checked exceptions, which a Runnable passed to invokeAndWait
        // cannot throw, so they are rethrown unchecked.
        SwingUtilities.invokeAndWait(() -> {
            try {
                companies.getBrowsable().moveFirst();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The credential panel is a private field of the company editor, so reflection reaches it.
        JPanel_WsaaCredential credential = (JPanel_WsaaCredential) field(companies.getEditor(), "wsaaCred");
        SwingUtilities.invokeAndWait(() -> Till.findButton(credential, AppLocal.getIntString("label.generaterequest")).doClick());
        String request = ((JTextArea) field(credential, "m_solicitud")).getText();
        assertTrue(request.startsWith("-----BEGIN CERTIFICATE REQUEST-----"), request);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/wsass/sign").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        // The response body is the signed certificate, later compared after trimming with what the
        // company row stores.
        String certificate = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        SwingUtilities.invokeAndWait(() -> {
            credential.setCertificate(certificate);
            // Reloading the expiration date before saving fills ereceipt_certificate_expdate,
            // which is checked for null below.
            credential.reloadExpirationDateButton.doClick();
            try {
                companies.getBrowsable().saveData();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        ResultSet company = query("SELECT ereceipt_certificate, ereceipt_privatekey, ereceipt_certificate_expdate FROM company");
        assertEquals(certificate.trim(), company.getString(1).trim());
        assertNotNull(company.getString(2));
        assertNotNull(company.getDate(3));

        // A login ticket from the stored certificate, then the points of sale of the CUIT.
        SwingUtilities.invokeAndWait(() -> Till.findButton(credential, AppLocal.getIntString("button.getposafip")).doClick());
        // Active fiscal points aggregated as "id:type" in id order, so the result is a fixed
        // string regardless of insert order.
        ResultSet pos = query("SELECT string_agg(id || ':' || type, ',' ORDER BY id) FROM pos_fiscal WHERE active");
        assertEquals("1:CAE,2:CAEA", pos.getString(1));
    }

    @Test
    @Order(2)
    void aCaeaAlreadyGrantedIsConsultedAndStoredFromTheCaeaScreen() throws Exception {
        // Point 2 becomes this till's CAEA point of sale, which the sale in test 3 is expected to
        // carry in tickets_caea.
        try (Statement s = till.sql.createStatement()) {
            // the till's row of the branch screen, with the CAEA point of sale picked there
            s.execute("INSERT INTO pos (id, name, poscaea) VALUES ('TEST01', 'Caja 1', '2')");
        }
        // Another till of the company got this half month's CAEA first: the request is answered 15008.
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1: March gives year * 100 + 3.
        int period = today.get(Calendar.YEAR) * 100 + today.get(Calendar.MONTH) + 1;
        // Days 1 to 15 are the first half month (order 1), day 16 onward the second (order 2).
        short order = (short) (today.get(Calendar.DATE) < 16 ? 1 : 2);
        // Requesting the CAEA directly first means the screen's own request for the same period
        // and order then finds it already granted.
        String granted = InjectorHolder.getInstance(WsfeManager.class).fecaeaSolicitar(period, order).getCAEA();

        CaeaPanel caeas = (CaeaPanel) till.open("ar.com.quabedex.afip.maintenance.CaeaPanel");
        SwingUtilities.invokeAndWait(() -> caeas.executeButtonActions(ActionButtons.GETCAEA));
        // The screen action may finish after invokeAndWait returns, so the stored CAEA valid today
        // is polled for.
        assertEquals(granted, waitFor("SELECT caea FROM caea WHERE dateactivatefrom <= current_date AND dateactivateto >= current_date"));
    }

    @Test
    @Order(3)
    void salesUnderTheCaeaMakeTheRequestToInform() throws Exception {
        // The CAEA stored by test 2, the only caea row at this point.
        String caea = query("SELECT caea FROM caea").getString(1);
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // Run on the event thread so the sales screen picks up the till's CAEA before the sale is
        // made.
        SwingUtilities.invokeAndWait(XPos::enableDisableCaea);
        // A Factura B (Ticket, Factura B, Remito are offered): electronic as the creation script ships it.
        Till.answer(w -> w instanceof JTicketTypeList, w -> {
            // Index 1 of the offered list (Ticket, Factura B, Remito) selects Factura B.
            Till.find(w, JList.class).setSelectedIndex(1);
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        // The ticket-type button opens the JTicketTypeList window that the answer registered above
        // handles.
        SwingUtilities.invokeAndWait(sales.m_jTicketType::doClick);
        assertEquals("Factura B", sales.getActiveTicket().getReceiptTypeInfo().getName());
        // Yerba at 1000 (IVA 21 %) and 2 at 2000,50 (IVA 10,5 %): the 10,5 % ends in half a cent, 420,105 taken as 420,11.
        till.sql.createStatement().execute("UPDATE products SET pricesell = CASE id WHEN 'P1' THEN 1000 ELSE 2000.50 END");
        Till.type("7790001\n2*7790002\n");
        // OK with nothing typed accepts the payment dialog's default.
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        // The ticket number in column 4 is kept for the credit note's associated receipt number
        // checked at the end.
        ResultSet sold = query("SELECT tc.caea, tc.poscaea, t.emitter, t.ticketid FROM tickets_caea tc JOIN tickets t ON t.id = tc.id");
        assertEquals(caea, sold.getString(1));
        assertEquals("2", sold.getString(2));
        assertEquals(2, sold.getInt(3));

        // The sale found by the consult screen's search and refunded as its credit note, under the
        // till's CAEA (switched on at the sales screen) with the sale as its associated receipt.
        till.open("com.telvozo.pos.sales.JPanelTicketEdits");
        // Columns 1 to 3 of the returned row are compared as receipt name and two numbers in one
        // string.
        ResultSet credit = till.consultAndRefund("");
        assertEquals("Nota de Credito B 1 2", credit.getString(1) + " " + credit.getInt(2) + " " + credit.getInt(3));

        // What WSFE is sent for them: one request per receipt type, amounts and VAT rates of the sale,
        // and the credit note's associated receipt.
        DataLogicWsfe wsfe = new DataLogicWsfe();
        List<Document> requests = new ArrayList<>();
        // One group per receipt type, each turned into its WSFE requests; only the header key of
        // each request map is serialised and parsed into a DOM for XPath.
        for (Object group : wsfe.getCaeaByReceiptType()) {
            for (Map<FECAEARequest, Map<FECAEADetRequest, String>> request : wsfe.getReceipts((CaeaByReceiptType) group, 200)) {
                requests.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
                        new StringReader(SoapClient.write(request.keySet().iterator().next())))));
            }
        }
        // Two requests: the Factura B sale first and its credit note second.
        assertEquals(2, requests.size());
        Document sale = requests.get(0);
        assertEquals("2", xpath(sale, "//FeCabReq/PtoVta"));
        assertEquals("82", xpath(sale, "//FeCabReq/CbteTipo"));
        // Worked through: 1000 at 21 % gives 210, and 2 × 2000.50 = 4001 at 10.5 % gives 420.105,
        // kept as 420.11; net 1000 + 4001 = 5001, VAT 210 + 420.11 = 630.11, total 5631.11.
        assertEquals(5631.11, Double.parseDouble(xpath(sale, "//FECAEADetRequest/ImpTotal")), 1e-9);
        assertEquals(5001.0, Double.parseDouble(xpath(sale, "//FECAEADetRequest/ImpNeto")), 1e-9);
        assertEquals(630.11, Double.parseDouble(xpath(sale, "//FECAEADetRequest/ImpIVA")), 1e-9);
        assertEquals(420.11, Double.parseDouble(xpath(sale, "//AlicIva[Id=4]/Importe")), 1e-9);
        assertEquals(1000.0, Double.parseDouble(xpath(sale, "//AlicIva[Id=5]/BaseImp")), 1e-9);
        assertEquals(210.0, Double.parseDouble(xpath(sale, "//AlicIva[Id=5]/Importe")), 1e-9);
        Document creditRequest = requests.get(1);
        // The credit note's associated receipt points back to the sale's type, point and ticket
        // number.
        assertEquals("113", xpath(creditRequest, "//FeCabReq/CbteTipo"));
        assertEquals("82", xpath(creditRequest, "//CbteAsoc/Tipo"));
        assertEquals("2", xpath(creditRequest, "//CbteAsoc/PtoVta"));
        assertEquals(sold.getString(4), xpath(creditRequest, "//CbteAsoc/Nro"));
    }

    /**
     * XPath evaluate returns the text of the first match, or an empty string when nothing matches,
     * so a missing element fails as a value mismatch.
     */
    private static String xpath(Document d, String path) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(path, d);
    }

    @Test
    @Order(4)
    void theReceiptsAndAnUnusedCaeaAreInformedAndTheNumbersChecked() throws Exception {
        // The CAEA of the half month before, got then and never used at point 2.
        Calendar before = Calendar.getInstance();
        // Sixteen days back always lands in the previous half month: from the 20th it gives the
        // 4th (order 1 of the same month), from the 5th the previous month's 20th or so (order 2);
        // Calendar.add also rolls the year back in January.
        before.add(Calendar.DATE, -16);
        int period = before.get(Calendar.YEAR) * 100 + before.get(Calendar.MONTH) + 1;
        short order = (short) (before.get(Calendar.DATE) < 16 ? 1 : 2);
        FECAEAGet unused = InjectorHolder.getInstance(WsfeManager.class).fecaeaSolicitar(period, order);
        // Stored as the CAEA screen would store it, with the authority's yyyymmdd date strings
        // converted by to_date.
        try (PreparedStatement ps = till.sql.prepareStatement("INSERT INTO caea (caea, period, \"order\", dateprocessed, "
                + "dateactivatefrom, dateactivateto, datemaxinform) VALUES (?, ?, ?, now(), to_date(?, 'YYYYMMDD'), "
                + "to_date(?, 'YYYYMMDD'), to_date(?, 'YYYYMMDD'))")) {
            ps.setString(1, unused.getCAEA());
            ps.setInt(2, period);
            ps.setInt(3, order);
            ps.setString(4, unused.getFchVigDesde());
            ps.setString(5, unused.getFchVigHasta());
            ps.setString(6, unused.getFchTopeInf());
            ps.execute();
        }

        CaeaPanel caeas = (CaeaPanel) till.open("ar.com.quabedex.afip.maintenance.CaeaPanel");
        SwingUtilities.invokeAndWait(() -> caeas.executeButtonActions(ActionButtons.REPORTCAEA));
        // Polled because the report action may finish after invokeAndWait returns.
        assertEquals("A", waitFor("SELECT result FROM caea_no_movement WHERE poscaea = '2' AND caea = '" + unused.getCAEA() + "'"));
        // processed today, as the authority dates it (yyyymmdd)
        assertEquals(LocalDate.now(), query("SELECT dateprocessed FROM caea_no_movement WHERE caea = '" + unused.getCAEA() + "'")
                .getDate(1).toLocalDate());
        // both receipts accepted: their ImpTotal is, to the cent, ImpTotConc + ImpNeto + ImpOpEx + ImpTrib + ImpIVA
        assertEquals(0, query("SELECT COUNT(*) FROM tickets_caea WHERE id_state IS DISTINCT FROM 'A'").getInt(1));

        // The numbers of point 2 the authority holds, from the company editor, for each electronic type:
        // the first of Factura B and its credit note, none of the A ones.
        CompanyPanel companies = (CompanyPanel) till.open("ar.com.quabedex.company.CompanyPanel");
        JPanel_WsaaCredential credential = (JPanel_WsaaCredential) field(companies.getEditor(), "wsaaCred");
        List<Object> numbers = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The answer is picked by content: any window holding a TableCaeaNumberAFIP has its rows
        // and title collected and is then closed.
        Till.answer(w -> Till.find(w, TableCaeaNumberAFIP.class) != null, w -> {
            numbers.addAll(Till.find(w, TableCaeaNumberAFIP.class).getRows());
            titles.add(((java.awt.Dialog) w).getTitle());
            w.dispose();
        });
        SwingUtilities.invokeAndWait(() -> {
            // Selects the row of point 2 in the points table, so the numbers shown are those of
            // point 2.
            List<?> rows = credential.tablePos.getRows();
            for (int i = 0; i < rows.size(); i++) {
                if ("2".equals(((WsPos) rows.get(i)).getId())) {
                    credential.tablePos.setRowSelectionInterval(i, i);
                }
            }
            Till.findButton(credential, AppLocal.getIntString("message.button.displaycaeanumber")).doClick();
        });
        assertEquals(List.of("Numeraci\u00f3n de comprobantes del punto de venta 2"), titles);
        // Each pair is the type's government id and the last number the authority holds for it.
        assertEquals("81:0 82:1 112:0 113:1", numbers.stream().map(n -> ((CaeaNumber) n).getGovId() + ":" + ((CaeaNumber) n).getNumberId())
                .collect(Collectors.joining(" ")));
    }

    @Test
    @Order(5)
    void aReceiptRejectedWithTwoObservationsAndTwoErrorsIsReportedWithAllFour() throws Exception {
        // stored as the inform run stores them: one JSON object after another
        till.sql.createStatement().execute("UPDATE tickets_caea SET id_state = 'R', "
                + "observations = '{\"code\":10016,\"msg\":\"Ya informado\"}{\"code\":10015,\"msg\":\"Fecha fuera de rango\"}', "
                + "error = '{\"code\":600,\"msg\":\"Sin permiso\"}{\"code\":601,\"msg\":\"CUIT no autorizada\"}' "
                + "WHERE id = (SELECT min(id) FROM tickets_caea)");
        // Run on a fresh TicketCaea; the rejected row's two observations and two errors must all
        // reach the exception's error map, keyed by code.
        ErrorInformReceipts errors = assertThrows(ErrorInformReceipts.class,
                () -> XPos.getWebServicesCAEA().processInformReceipts(List.of(new TicketCaea())));
        assertEquals(Set.of(10016, 10015, 600, 601), errors.getErrorMap().keySet());
    }

    @Test
    @Order(6)
    void aCancelledInformOfMoreReceiptsThanOneRequestTakesEnds() throws Exception {
        try (Statement s = till.sql.createStatement()) {
            // All receipts back to pending, clearing test 5's rejection.
            s.execute("UPDATE tickets_caea SET id_state = NULL, observations = NULL, error = NULL");
            // 250 more pending receipts under the CAEA: more than the 249 the stand-in takes in one request
            s.execute("INSERT INTO tickets SELECT (jsonb_populate_record(t, jsonb_build_object('id', 'x' || g, 'ticketid', t.ticketid + g))).* "
                    + "FROM tickets t, generate_series(1, 250) g WHERE t.id = (SELECT min(id) FROM tickets_caea)");
            // Each copy takes id 'x' + g while keeping every other column, pairing with the copied
            // tickets rows inserted just above.
            s.execute("INSERT INTO tickets_caea SELECT (jsonb_populate_record(tc, jsonb_build_object('id', 'x' || g))).* "
                    + "FROM tickets_caea tc, generate_series(1, 250) g WHERE tc.id = (SELECT min(id) FROM tickets_caea)");
        }
        // as the cancel button of the CAEA screen's inform run does
        XPos.getWebServicesCAEA().setCancelProcessInform(true);
        // The cancel flag is set before the run starts; assertTimeoutPreemptively aborts the call
        // and fails the test if it takes more than 30 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> XPos.getWebServicesCAEA().processInformReceipts(List.of(new TicketCaea())));
    }

    /**
     * Polls up to 100 times, 200 ms apart (about 20 seconds), returning the first column of the
     * first row; each try opens and closes its own statement, and an AssertionError naming the SQL
     * ends the wait.
     */
    private static Object waitFor(String sql) throws Exception {
        for (int i = 0; i < 100; i++) {
            try (Statement s = till.sql.createStatement(); ResultSet rs = s.executeQuery(sql)) {
                if (rs.next()) {
                    return rs.getObject(1);
                }
            }
            Thread.sleep(200);
        }
        throw new AssertionError("nothing from " + sql);
    }
}
