package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.afip.maintenance.CaeaPanel;
import ar.com.quabedex.afip.wsaa.JPanel_WsaaCredential;
import ar.com.quabedex.company.CompanyPanel;
import ar.com.quabedex.table.core.ActionButtons;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.GraphicsEnvironment;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The CAEA job from the program's start against the tax authority's stand-in (stubs/afip), reached
 * through the settings: the certificate requested and stored in the company editor, the points of
 * sale synced with a login ticket, a CAEA requested from the CAEA screen, a sale of the sales screen
 * under it informed from the same screen.
 */
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class CaeaRunTest {

    private static Process standIn;
    private static String base;
    private static Till till;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String bouncyCastle = new File(org.bouncycastle.util.io.pem.PemReader.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        standIn = new ProcessBuilder(javaBin, "-cp", bouncyCastle, "stubs/afip/AfipStandIn.java", "0", "1:CAE,2:CAEA")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(standIn.getInputStream(), StandardCharsets.UTF_8)).readLine();
        base = line.substring(line.indexOf("http://"));
        till = new Till("retail");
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

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static ResultSet query(String sql) throws Exception {
        Statement s = till.sql.createStatement();
        ResultSet rs = s.executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    @Test
    void aCaeaIsRequestedAndASaleUnderItIsInformed() throws Exception {
        try (Statement s = till.sql.createStatement()) {
            // The editor checks the document type by the fiscal key (1 = CUIT); the script's rows are keyed by AFIP code (80).
            s.execute("INSERT INTO idtype (id, name, govt_id) VALUES ('1', 'CUIT (fiscal)', '80')");
            s.execute("UPDATE company SET taxid = '20123456786', idtype = '1', taxcategory = '1', gross_income = '901-1', "
                    + "address = 'San Martin 100', cityid = 'C1'");
            s.execute("INSERT INTO countries (id, name) VALUES ('AR', 'Argentina')");
            s.execute("INSERT INTO states (id, name, country) VALUES ('S', 'Santa Fe', 'AR')");
            s.execute("INSERT INTO cities (id, name, zipcode, state) VALUES ('C1', 'Rosario', '2000', 'S')");
        }
        // The certificate: the request made in the company editor, signed at the authority, pasted and saved.
        CompanyPanel companies = (CompanyPanel) till.open("ar.com.quabedex.company.CompanyPanel");
        Object editor = companies.getEditor();
        SwingUtilities.invokeAndWait(() -> {
            try {
                companies.getBrowsable().moveFirst();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JPanel_WsaaCredential credential = (JPanel_WsaaCredential) field(editor, "wsaaCred");
        SwingUtilities.invokeAndWait(() -> Till.findButton(credential, AppLocal.getIntString("label.generaterequest")).doClick());
        String request = ((JTextArea) field(credential, "m_solicitud")).getText();
        assertTrue(request.startsWith("-----BEGIN CERTIFICATE REQUEST-----"), request);
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/wsass/sign").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        String certificate = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        SwingUtilities.invokeAndWait(() -> {
            credential.setCertificate(certificate);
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

        // Points of sale: the login ticket and FEParamGetPtosVenta, from the editor's button.
        SwingUtilities.invokeAndWait(() -> Till.findButton(credential, AppLocal.getIntString("button.getposafip")).doClick());
        assertEquals(2, query("SELECT COUNT(*) FROM pos_fiscal").getInt(1));

        // The CAEA of the half month, requested from the CAEA screen for this till's CAEA point of sale.
        try (Statement s = till.sql.createStatement()) {
            // the till's row of the branch screen, with the CAEA point of sale picked there
            s.execute("INSERT INTO pos (id, name, poscaea) VALUES ('TEST01', 'Caja 1', '2')");
            s.execute("UPDATE receipttypes SET electronic = true WHERE id = '1'");
        }
        CaeaPanel caeas = (CaeaPanel) till.open("ar.com.quabedex.afip.maintenance.CaeaPanel");
        SwingUtilities.invokeAndWait(() -> caeas.executeButtonActions(ActionButtons.GETCAEA));
        String caea = (String) waitFor("SELECT caea FROM caea WHERE dateactivatefrom <= current_date AND dateactivateto >= current_date");

        // A sale of the sales screen with the CAEA on: kept to be informed, with the CAEA point of sale.
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        SwingUtilities.invokeAndWait(sales::enableDisableCAEA);
        Till.type("7790001\n");
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        ResultSet sold = query("SELECT tc.caea, tc.poscaea, t.emitter FROM tickets_caea tc JOIN tickets t ON t.id = tc.id");
        assertEquals(caea, sold.getString(1));
        assertEquals("2", sold.getString(2));

        // Informed from the CAEA screen: the authority accepts it as the first of its type at point 2.
        till.open("ar.com.quabedex.afip.maintenance.CaeaPanel");
        SwingUtilities.invokeAndWait(() -> caeas.executeButtonActions(ActionButtons.REPORTCAEA));
        assertEquals("A", waitFor("SELECT id_state FROM tickets_caea WHERE id_state IS NOT NULL"));
    }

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
