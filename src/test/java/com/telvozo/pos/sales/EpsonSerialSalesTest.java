package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.fiscal.report.JPanelFiscalReport;
import ar.com.quabedex.table.core.ActionButtons;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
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
 * An Epson fiscal printer of the extended protocol on a serial port (the stand-in of
 * stubs/devices), chosen by machine.fiscal.printer, from the sales screen: a tique, an invoice A,
 * its credit note, the X report and the Z at the cash close.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class EpsonSerialSalesTest {

    private static FiscalTill fiscal;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        fiscal = new FiscalTill().serial("epson", "EPSON_900F_VESTA_v101").set("warning.days.last.report.download", "2").start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (fiscal != null) {
            fiscal.stop();
        }
    }

    @Test
    @Order(0)
    void theSalesScreenAsksForTheOverdueReportDownload() throws Exception {
        try (Statement s = fiscal.till.sql.createStatement()) {
            s.execute("INSERT INTO fiscalprinters_downloads (printerid, form, filename, datefrom, dateto) VALUES "
                    + "('STUBFP0000000001', 'F8010', 'F8010.old.pem', now() - interval '10 days', now() - interval '3 days')");
        }
        // Last download three days ago, two days allowed: the warning, with its date.
        AtomicReference<String> warning = new AtomicReference<>("");
        Till.answer(w -> w instanceof JUserDialog, w -> {
            Till.all(w).stream().filter(c -> c instanceof JLabel).forEach(c -> warning.set(warning.get() + ((JLabel) c).getText()));
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        String since = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
        assertTrue(warning.get().contains(AppLocal.getIntString("message.mustdownloadfiscalreport", since)), warning.get());
        try (Statement s = fiscal.till.sql.createStatement()) {
            s.execute("DELETE FROM fiscalprinters_downloads");
        }
    }

    @Test
    @Order(1)
    void aTicketIsPrintedOnTheFiscalPrinter() throws Exception {
        JPanelTicketRetail sales = fiscal.sell("7790001\n");
        // Opened with the first line, a line with its price with taxes, the payment, closed.
        assertTrue(fiscal.sent("0A01/"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0A02/0000 ['', '', '', '', 'Yerba 1kg', '000010000', '00001210000', '2100'"));
        assertTrue(fiscal.sent("0A05/0002 ['Efectivo', '', '', '', '', '08', '000000012100']"));
        assertTrue(fiscal.sent("0A06/"));
        assertEquals(0, sales.getActiveTicket().getLinesCount(), "a new ticket follows");
        // A second tique: each one is saved with the number the printer gave it (1 and 2).
        fiscal.sell("7790001\n");
        assertEquals("1 2", fiscal.awaitRow("SELECT string_agg(ticketid::text, ' ' ORDER BY ticketid) FROM tickets WHERE receipt_type = '1'", "1 2"),
                String.valueOf(fiscal.log));
        // The offer and the plan's surcharge the close adds go as a discount and a surcharge item before the payment:
        // 2 x 55,25 - 22,10 + 8,84 = 97,24, what the card paid.
        fiscal.sellOnOfferInAPlan();
        assertTrue(fiscal.sent("0A02/0006 ['', '', '', '', '2 panes', '000010000', '00000221000', '1050'"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0A02/0007 ['', '', '', '', 'Ahora 3', '000010000', '00000088400', '1050'"));
        assertTrue(fiscal.sent("0A05/0002 ['Tarjeta', '', '', '', '', '08', '000000009724']"));
    }

    @Test
    @Order(2)
    void anInvoiceAAndItsCreditNote() throws Exception {
        fiscal.invoiceA();
        fiscal.sell("7790001\n");
        assertTrue(fiscal.sent("0B01/0000 ['Ferreteria Sur SA', '', 'Mitre 100', '', '', 'T', '30500010912', 'I'"), String.valueOf(fiscal.log));
        // Without taxes: 100 at 21 %.
        assertTrue(fiscal.sent("0B02/0000 ['', '', '', '', 'Yerba 1kg', '000010000', '00001000000', '2100'"));
        assertTrue(fiscal.sent("0B06/"));

        // Found by the ticket consult, reprinted as the printer's copy and refunded: its credit note A.
        fiscal.till.consultAndRefund("Ferreteria");
        assertTrue(fiscal.sent("08F0/0001 ['081', '1']"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0D01/"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0D02/0000 ['', '', '', '', 'Yerba 1kg', '000010000', '00001000000', '2100'"));
        assertTrue(fiscal.sent("0D06/"));
    }

    @Test
    @Order(3)
    void theElectronicReportIsDownloaded() throws Exception {
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // Alt+Z: the download panel for the dates since the last download, started by its button.
        Till.answer(w -> Till.find(w, JPanelFiscalReport.class) != null,
                w -> Till.findButton(w, AppLocal.getIntString("button.download")).doClick());
        SwingUtilities.invokeLater(() -> KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher().processKey(
                new KeyEvent(new JTextField(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.ALT_DOWN_MASK, KeyEvent.VK_Z, 'z')));
        List<String> files = new ArrayList<>();
        // The three forms are downloaded; F8012 (invoices) is not listed.
        for (int i = 0; i < 100 && (files.size() < 2 || fiscal.log.stream().filter(l -> l.startsWith("0971/")).count() < 3); i++) {
            Thread.sleep(100);
            files.clear();
            try (Statement s = fiscal.till.sql.createStatement();
                    ResultSet rs = s.executeQuery("SELECT filename FROM fiscalprinters_downloads ORDER BY form")) {
                while (rs.next()) {
                    files.add(rs.getString(1));
                }
            }
        }
        // ESC closes the panel's dialog.
        Till.key(KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        // By dates, one file per form, in the printer's folder.
        assertTrue(fiscal.sent("0951/0000"), String.valueOf(fiscal.log));
        assertTrue(fiscal.sent("0951/0004"));
        assertEquals(2, files.size());
        assertTrue(files.get(0).startsWith("F8010."), files.get(0));
        assertTrue(files.get(1).startsWith("F8011."), files.get(1));
        try (Stream<Path> saved = Files.walk(fiscal.downloads.toPath())) {
            assertTrue(saved.anyMatch(f -> f.getFileName().toString().equals(files.get(1))), files.get(1));
        }
        // The downloads list of the cash control menu shows the period downloaded (form F8010).
        JComponent downloads = fiscal.till.open("ar.com.quabedex.pos.cashcontrol.FiscalPrintersDownloadsView").getComponent();
        JTable list = Till.find(downloads, JTable.class);
        assertEquals(1, list.getRowCount());
        assertEquals("STUBFP0000000001", list.getModel().getValueAt(0, 1));

        // Its download button offers the printer: unticked and OK, nothing is downloaded. Offered again
        // and the dialog left with its close box, nothing is downloaded either, and the screen's keys are back.
        AbstractButton download = (AbstractButton) Till.all(downloads).stream().filter(c -> c instanceof AbstractButton
                && ActionButtons.DOWNLOAD_REPORT.getName().equals(c.getAccessibleContext().getAccessibleName())).findFirst().get();
        AtomicReference<KeyboardManager> keys = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> keys.set(KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher()));
        List<Window> offered = new CopyOnWriteArrayList<>();
        Till.answer(w -> w instanceof JUserDialog && Till.find(w, JCheckBox.class) != null, w -> {
            offered.add(w);
            Till.all(w).stream().filter(c -> c instanceof JCheckBox).forEach(c -> ((JCheckBox) c).setSelected(false));
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(download::doClick);
        assertEquals(1, offered.size());
        Till.answer(w -> w instanceof JUserDialog && Till.find(w, JCheckBox.class) != null && !offered.contains(w), w -> {
            offered.add(w);
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        SwingUtilities.invokeLater(download::doClick);
        for (int i = 0; i < 100 && (offered.size() < 2 || offered.get(1).isShowing()); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && Till.find(w, JPanelFiscalReport.class) != null));
        assertSame(keys.get(), KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher());
    }

    @Test
    @Order(4)
    void xAndZFromTheFiscalPrinter() throws Exception {
        fiscal.till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("0802/"), String.valueOf(fiscal.log));

        // F8 closes the cash: the fiscal day is closed with a Z.
        String cash = fiscal.till.app().getActiveCashIndex();
        FiscalTill.yes(3);
        Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
        assertTrue(fiscal.sent("0801/"), String.valueOf(fiscal.log));
        try (Statement s = fiscal.till.sql.createStatement();
                ResultSet rs = s.executeQuery("SELECT dateend IS NOT NULL FROM closedcash WHERE money = '" + cash + "'")) {
            assertTrue(rs.next() && rs.getBoolean(1));
        }
    }
}
