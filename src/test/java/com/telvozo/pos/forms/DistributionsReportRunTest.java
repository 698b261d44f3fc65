/*
 * Opens the distributions report through a shared back-office session over seeded customers,
 * tickets, dispatches and distributions. For each case it picks a customer type in the report's
 * customer panel, generates the report, saves it from the viewer as PDF and checks the text of the
 * first page. One test instead opens the distribution screen, adds a receipt through the tickets
 * finder, and checks that F1 still reaches the screen afterwards. It then reopens the report,
 * because pdf(), save() and find() all search whatever screen view currently holds.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.telvozo.pos.panels.JTicketsFinder;
import com.telvozo.pos.reports.JParamsCustomer;
import com.telvozo.pos.util.JRViewer300;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A report from the menu (distributions): filtered in its panel, filled into the viewer and saved
 * from the viewer as a PDF file; a filter that selects nothing gives an empty report.
 */
class DistributionsReportRunTest {

    static BackOfficeSession bo;
    static JPanelView view;
    static File dir;

    @BeforeAll
    static void openReport() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        bo = new BackOfficeSession();
        dir = Files.createTempDirectory("report").toFile();
        try (Statement s = bo.connection().createStatement()) {
            // Ocasional has no customer, so filtering on it leaves only the report's fixed text.
            s.execute("INSERT INTO person_type (id, name) VALUES ('MAY', 'Mayorista'), ('MIN', 'Minorista'), ('OCA', 'Ocasional')");
            s.execute("INSERT INTO customers (id, searchkey, name, persontype) VALUES "
                    + "('C2', 'C2', 'Almacen Sur', 'MAY'), ('C3', 'C3', 'Kiosco Norte', 'MIN')");
            s.execute("INSERT INTO shifts (id, name) VALUES ('1', 'Tarde')");
            s.execute("INSERT INTO distribution_types (id, name) VALUES ('1', 'Domicilio')");
            s.execute("INSERT INTO tickets (id, ticketid, emitter, customer) VALUES ('T1', 1, 3, 'C2'), ('T2', 2, 3, 'C3')");
            // Each distribution points to a dispatch, each dispatch to a ticket, and each ticket
            // to one customer; the type filter follows this chain to each customer.
            s.execute("INSERT INTO dispatches (id, dispdate, reason, location_origin, reference_ticket) VALUES "
                    + "('R1', '2024-05-02', -1, '0', 'T1'), ('R2', '2024-05-02', -1, '0', 'T2')");
            s.execute("INSERT INTO distributions (id, dispatch, distributiondate, shift, transportist, distributiontype, observations) "
                    + "VALUES ('D1', 'R1', '2024-05-02', '1', 7, '1', 'Porton verde'), ('D2', 'R2', '2024-05-02', '1', 7, '1', 'Timbre 2')");
        }
        // The report is opened by its resource path, not by a class name.
        view = bo.open("/ar/com/quabedex/reports/distributions.bs");
    }

    @AfterAll
    static void close() throws Exception {
        if (bo != null) {
            bo.close();
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    void theFilteredReportIsSavedAsPdf() throws Exception {
        String text = pdf("Mayorista");
        assertTrue(text.contains("Repartos") && text.contains("Almacen Sur") && text.contains("Porton verde"), text);
        // Emitter 3 and ticket number 1 of T1, padded to five and eight digits.
        assertTrue(text.contains("00003-00000001"), text);
        // Kiosco Norte is a Minorista customer, so the Mayorista filter must leave it out.
        assertFalse(text.contains("Kiosco Norte"), text);
    }

    @Test
    void aFilterThatSelectsNothingGivesAnEmptyReport() throws Exception {
        String text = pdf("Ocasional");
        assertTrue(text.contains("Repartos"), text);
        assertFalse(text.contains("Almacen Sur") || text.contains("Kiosco Norte"), text);
    }

    @Test
    void theScreenKeysActAgainAfterTheReceiptsFinder() throws Exception {
        try (Statement s = bo.connection().createStatement()) {
            // A receipt with its ticket but no dispatch, so adding it on the screen brings the
            // warning about a missing remito.
            s.execute("INSERT INTO receipts (id, money, datenew) VALUES ('T3', 'M', '2024-05-03')");
            s.execute("INSERT INTO tickets (id, ticketid, emitter) VALUES ('T3', 3, 3)");
        }
        JPanelView screen = bo.open("ar.com.quabedex.pos.sales.distribution.DistributionPanel");
        // Agregar, the receipt with no remito picked in the finder, its warning accepted; then F1 (help) acts.
        bo.manual = true;
        bo.dialogs.clear();
        // Queued with invokeLater so the test thread is free to drive the finder while the click
        // is still running.
        SwingUtilities.invokeLater(() -> BackOfficeSession.button(screen.getComponent(), AppLocal.getIntString("Button.Add")).doClick());
        Window finder = BackOfficeSession.await(w -> w instanceof JTicketsFinder);
        bo.edt(() -> {
            // Selects the first entry in every list of the finder.
            BackOfficeSession.all(finder).stream().filter(c -> c instanceof JList).forEach(c -> ((JList<?>) c).setSelectedIndex(0));
            BackOfficeSession.button(finder, AppLocal.getIntString("button.OK")).doClick();
            // The loop below waits until the session sets answer back to null, taking that as the
            // warning having been answered. It gives up after 30 seconds without failing.
            bo.answer = AppLocal.getIntString("Button.OK");
            bo.manual = false;
        });
        for (long end = System.currentTimeMillis() + 30000; bo.answer != null && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
        }
        // F1 is delivered straight to the current keyboard dispatcher, not through the AWT event
        // queue.
        bo.edt(() -> KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher().processKey(
                new KeyEvent(screen.getComponent(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        // Exactly two messages: first the missing-remito warning, then the help text that mentions
        // F5.
        assertEquals(2, bo.dialogs.size(), bo.dialogs.toString());
        assertTrue(bo.dialogs.get(0).contains("no tiene un remito") && bo.dialogs.get(1).contains("F5"), bo.dialogs.toString());
        // Points view back at the report for the other tests, since test order is not fixed.
        view = bo.open("/ar/com/quabedex/reports/distributions.bs");
    }

    /** The customer type chosen, the report made and saved from the viewer as PDF; the text of its first page. */
    static String pdf(String customerType) throws Exception {
        // Named after the type, so each case writes its own file in the temporary folder.
        File file = new File(dir, customerType + ".pdf");
        bo.dialogs.clear();
        bo.edt(() -> {
            JComboBox<?> combo = (JComboBox<?>) BackOfficeSession.all(find(JParamsCustomer.class)).stream()
                    .filter(c -> c instanceof JComboBox).findFirst().get();
            for (int i = 0; i < combo.getItemCount(); i++) {
                // A type with no matching item leaves the current choice unchanged.
                if (String.valueOf(combo.getItemAt(i)).equals(customerType)) {
                    combo.setSelectedIndex(i);
                }
            }
            BackOfficeSession.button(view.getComponent(), AppLocal.getIntString("Button.GenerateReport")).doClick();
        });
        // Generating the report must not show any message.
        assertEquals(List.of(), bo.dialogs);
        bo.saveAs = file;
        bo.edt(() -> save().doClick());
        // Only page 1 is read, which holds the whole of these small reports.
        return new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1);
    }

    /** The viewer's save button. */
    static JButton save() {
        for (Component c : BackOfficeSession.all(find(JRViewer300.class))) {
            // The save button is the first JButton whose first action listener's class name begins
            // with the viewer's class name.
            if (c instanceof JButton && ((JButton) c).getActionListeners().length > 0
                    && ((JButton) c).getActionListeners()[0].getClass().getName().startsWith(JRViewer300.class.getName())) {
                return (JButton) c;
            }
        }
        throw new AssertionError("no save button");
    }

    static <T> T find(Class<T> type) {
        for (Component c : BackOfficeSession.all(view.getComponent())) {
            // Unlike the find of CustomQueriesRunTest, this one does not require the component to
            // be showing.
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
