package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.fiscal.report.JPanelFiscalReport;
import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * A Hasar second-generation fiscal printer over HTTP (the stand-in of stubs/devices on a
 * localhost port), chosen by machine.fiscal.printer and machine.fiscal.printer.ip and registered
 * for this point of sale, from the sales screen: an invoice A consulted, reprinted and refunded as
 * a credit note A from the ticket consult, a tique credit note, the
 * electronic report downloaded in blocks, the X report, the Z of the cash close with what was sold
 * (a voided line taken off) kept in the Z list;
 * the fiscal printers screen's lists.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HasarHttpSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        fiscal = new FiscalTill().http("HASAR_1000F", "/").start();
        try (Statement s = fiscal.till.sql.createStatement()) {
            // The printer registered for this point of sale (fiscal printers and POS screens).
            s.execute("INSERT INTO fiscalprinters (serialid, name, emitter, url, timeout, branch, model, active) VALUES "
                    + "('STUBFP0000000001', 'Caja 1', 1, '" + fiscal.url + "', 3000, '1', 'HASAR_1000F', true)");
            s.execute("INSERT INTO pos (id, name, branch, printerid, admitfiscalreportz) VALUES ('TEST01', 'TEST01', '1', 'STUBFP0000000001', true)");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (fiscal != null) {
            fiscal.stop();
        }
    }

    @Test
    @Order(1)
    void anInvoiceAConsultedReprintedAndRefundedAsACreditNoteA() throws Exception {
        fiscal.offer();
        fiscal.invoiceA();
        fiscal.sell("7790001\n2*7790002\n");
        fiscal.till.consultAndRefund("Ferreteria");
        assertTrue(fiscal.sent("/fiscal.json {\"CopiarComprobante\""), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("/fiscal.json {\"AbrirDocumento\":{\"CodigoComprobante\":\"112\"}}"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("/fiscal.json {\"CerrarDocumento\""));
        // The offer line goes back on the credit note at the IVA it was invoiced with, as the invoice sent it.
        assertEquals(2, fiscal.log.stream().filter(l -> l.startsWith("/fiscal.json {\"ImprimirItem\":{\"Descripcion\":\"2 panes\",\"Cantidad\":\"1.\","
                + "\"PrecioUnitario\":\"20.\",\"CondicionIVA\":\"7\",\"AlicuotaIVA\":\"10.5\",\"OperacionMonto\":\"ModoRestaMonto\"")).count(), String.valueOf(fiscal.log));
    }

    @Test
    @Order(2)
    void aTiqueCreditNoteIsPrintedWhole() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        SwingUtilities.invokeAndWait(() -> {
            try {
                sales.getActiveTicket().setReceiptTypeInfo(XPos.getDataLogicSales().getReceiptType("10"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            sales.setFiscalInfo();
        });
        Till.type("7790001\n");
        // Nothing is printed while it is made: it is opened, given its line and closed at the close
        // (Printer.TicketFiscal).
        assertFalse(fiscal.sent("/fiscal.json {\"AbrirDocumento\":{\"CodigoComprobante\":\"110\"}}"), String.valueOf(fiscal.log));
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        assertTrue(fiscal.sent("/fiscal.json {\"AbrirDocumento\":{\"CodigoComprobante\":\"110\"}}"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("/fiscal.json {\"ImprimirItem\""));
        assertTrue(fiscal.log.stream().anyMatch(l -> l.startsWith("/fiscal.json {\"CerrarDocumento\"") && l.contains("\"NumeroComprobante\":\"1\"")
                && !l.contains("ErrorEjecucion")), String.valueOf(fiscal.log));
    }

    @Test
    @Order(3)
    void anOfferAndAPlanGoAsADiscountAndASurcharge() throws Exception {
        // Added at the close, with their IVA: 2 x 55,25 - 22,10 + 8,84 = 97,24, what the card paid.
        fiscal.sellOnOfferInAPlan();
        assertTrue(fiscal.sent("/fiscal.json {\"ImprimirAnticipoBonificacionEnvases\":{\"Descripcion\":\"2 panes\",\"Monto\":\"22.1\""), String.valueOf(fiscal.log));
        assertTrue(fiscal.log.stream().anyMatch(l -> l.contains("\"Descripcion\":\"2 panes\"") && l.contains("\"Operacion\":\"B\"")));
        assertTrue(fiscal.log.stream().anyMatch(l -> l.contains("{\"Descripcion\":\"Ahora 3\",\"Monto\":\"8.84\"") && l.contains("\"Operacion\":\"R\"")));
        // and what the card paid
        assertTrue(fiscal.log.stream().anyMatch(l -> l.startsWith("/fiscal.json {\"ImprimirPago\"") && l.contains("97.24")), String.valueOf(fiscal.log));
    }

    @Test
    @Order(4)
    void theElectronicReportIsDownloaded() throws Exception {
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // Alt+Z: the download panel, started by its button; the report comes in blocks.
        Till.answer(w -> Till.find(w, JPanelFiscalReport.class) != null,
                w -> Till.findButton(w, AppLocal.getIntString("button.download")).doClick());
        SwingUtilities.invokeLater(() -> KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher().processKey(
                new KeyEvent(new JTextField(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, KeyEvent.VK_Z, 'z')));
        int rows = 0;
        for (int i = 0; i < 100 && rows < 2; i++) {
            Thread.sleep(100);
            try (Statement s = fiscal.till.sql.createStatement();
                    ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM fiscalprinters_downloads")) {
                rs.next();
                rows = rs.getInt(1);
            }
        }
        Till.key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("/fiscal.json {\"ObtenerSiguienteBloqueReporteElectronico\""), String.valueOf(fiscal.log));
        // The zip is unpacked: the forms F8010 and F8011 are recorded (F8012 is not listed).
        assertEquals(2, rows);
    }

    @Test
    @Order(5)
    void theXAndTheZOfTheCashCloseWhichIsKept() throws Exception {
        // A tique of two yerbas, one voided: 121, the voided line goes in subtract mode.
        fiscal.sell("7790001\n7790001\n-7790001\n");
        // F5: the X report.
        FiscalTill.yes(1);
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("/fiscal.json {\"CerrarJornadaFiscal\":{\"Reporte\":\"ReporteX\"}}"), String.valueOf(fiscal.log));
        Object user = fiscal.till.app().getAppUserView();
        FiscalTill.yes(4);
        Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("/fiscal.json {\"CerrarJornadaFiscal\":{\"Reporte\":\"ReporteZ\"}}"), String.valueOf(fiscal.log));
        try (Statement s = fiscal.till.sql.createStatement();
                ResultSet rs = s.executeQuery("SELECT z, total, (SELECT amount_sales FROM closedcash WHERE dateend IS NOT NULL) "
                        + "FROM fiscalprinters_zetas WHERE printerid = 'STUBFP0000000001'")) {
            assertTrue(rs.next());
            assertEquals("1", rs.getString(1));
            // What was sold: the invoice A (121 and two breads on offer, 88,40), the tique on offer in the plan (97,24) and that tique.
            assertEquals(427.64, rs.getDouble(2), 0.001);
            assertEquals(427.64, rs.getDouble(3), 0.001);
        }

        // The Z list of the cash control menu, after the login the close goes back to, shows it.
        Till.answer(w -> w instanceof JLoginDialog, w -> Till.login(w, "admin", "admin"));
        SwingUtilities.invokeLater(fiscal.till.app()::showLogin);
        for (int i = 0; i < 100 && (fiscal.till.app().getAppUserView() == null || fiscal.till.app().getAppUserView() == user); i++) {
            Thread.sleep(100);
        }
        JTable list = Till.find(fiscal.till.open("ar.com.quabedex.pos.cashcontrol.FiscalPrintersZetasView").getComponent(), JTable.class);
        assertEquals(1, list.getRowCount());
        assertEquals("STUBFP0000000001", list.getModel().getValueAt(0, 2));
        assertEquals("1", String.valueOf(list.getModel().getValueAt(0, 3)));
    }

    @Test
    @Order(6)
    void theFiscalPrintersScreenOffersThisPointOfSalesBranchAndTheHttpModels() throws Exception {
        Component screen = fiscal.till.open("ar.com.quabedex.pos.maintenance.FiscalPrintersPanel").getComponent();
        List<String> items = new ArrayList<>();
        for (Component c : Till.all((Container) screen)) {
            if (c instanceof JComboBox && ("branch".equals(c.getName()) || "model".equals(c.getName()))) {
                for (int i = 0; i < ((JComboBox<?>) c).getItemCount(); i++) {
                    items.add(c.getName() + " " + ((JComboBox<?>) c).getItemAt(i));
                }
            }
        }
        assertTrue(items.contains("branch 1") && items.contains("model HASAR_1000F"), items.toString());
    }
}
