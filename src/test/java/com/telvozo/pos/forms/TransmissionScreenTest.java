/*
 * Drives the back office's transmission screens against one session set up once for the class: the
 * server row is renamed, and one branch and one point of sale are added, both pointing at
 * databases on localhost. The three tests run in a fixed order and share that session, and each
 * leaves its trx table changes in place for the next. The first test runs the news job and checks
 * the log, the status columns and the logs viewer. The second points the news job at a file that
 * does not exist. The third adds a broken export job and runs the import screen.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.sql.PreparedStatement;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The POS transmission screen, opened from the menu on a server (this host is the server row)
 * with one point of sale, runs the news job of trx/ through the Kettle stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 180, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class TransmissionScreenTest {

    /**
     * This field is shared by every test and by close(). It stays null when the display assumption
     * aborts server() before the session is built, which is why close() checks it.
     */
    static BackOfficeSession bo;

    @BeforeAll
    static void server() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        bo = new BackOfficeSession();
        // Each statement has exactly one placeholder. The server UPDATE gets the session's own
        // database. Both INSERTs get the till's database, so the branch and the point of sale both
        // target localhost/starpos_caja1.
        String[] sql = {
            "UPDATE server SET id = 'TEST01', database = ?",
            "INSERT INTO branch (id, name, host, database, dbschema, port, trxpath) VALUES ('B1', 'Sucursal 1', 'localhost', ?, 'public', 5432, 'trx/')",
            "INSERT INTO pos (id, name, branch, idfiscal, host, database, dbschema, port, type) VALUES ('CAJA1', 'Caja 1', 'B1', '1', 'localhost', ?, 'public', 5432, 'pos')"};
        for (String s : sql) {
            try (PreparedStatement ps = bo.connection().prepareStatement(s)) {
                // Only the first statement starts with "UPDATE", so it alone gets bo.db. For
                // example, the branch INSERT gets "starpos_caja1".
                ps.setString(1, s.startsWith("UPDATE") ? bo.db : "starpos_caja1");
                ps.executeUpdate();
            }
        }
    }

    @AfterAll
    static void close() throws Exception {
        if (bo != null) {
            bo.close();
        }
    }

    @Test
    @Order(1)
    void newsJobRunsShowsItsLogAndIsListed() throws Exception {
        Container screen = (Container) bo.open("ar.com.quabedex.etl.JPanelEtlPOS");
        JTextArea log = transmit(screen);
        // The source in the log line is the session's database and the target is the database
        // bound at server(); a mismatch in either fails here.
        assertTrue(log.getText().contains("Transmission of news from localhost/" + bo.db + " to localhost/starpos_caja1"), log.getText());
        assertTrue(log.getText().contains("result true"), log.getText());
        // Column 3 holds the outcome. In the table whose first column is "Nombre" it is a short
        // OK/ERR code, and in the "Sucursal" table it is the localized result message.
        assertEquals("OK", table(screen, "Nombre").getValueAt(0, 3));
        assertEquals(AppLocal.getIntString("message.processedsuccesfully"), table(screen, "Sucursal").getValueAt(0, 3));
        assertTrue(bo.dialogs.isEmpty(), bo.dialogs.toString());

        // Exactly one row is expected because this is the first run of the class. That count holds
        // only while @Order keeps this test first.
        JTable logs = table((Container) bo.open("ar.com.quabedex.etl.JLogsViewer"), AppLocal.getIntString("label.trx_name"));
        assertEquals(1, logs.getRowCount());
        assertEquals("Novedades", logs.getValueAt(0, 0));
    }

    @Test
    @Order(2)
    void missingJobFileIsAnError() throws Exception {
        // This change persists into test 3. Reload is pressed after the row changes and before
        // transmitting, so the run uses the missing resource.
        bo.connection().createStatement().executeUpdate("UPDATE trx SET resource = 'missing.kjb' WHERE type = 'news'");
        Container screen = (Container) bo.open("ar.com.quabedex.etl.JPanelEtlPOS");
        bo.edt(() -> BackOfficeSession.button(screen, AppLocal.getIntString("Button.Reload")).doClick());
        transmit(screen);
        assertTrue(bo.dialogs.toString().contains("missing.kjb"), bo.dialogs.toString());
        assertEquals("ERR", table(screen, "Nombre").getValueAt(0, 3));
        assertEquals(AppLocal.getIntString("message.processerror"), table(screen, "Sucursal").getValueAt(0, 3));
    }

    @Test
    @Order(3)
    void anImportWithAFailedJobIsAnErrorEvenWhenTheLastJobWorks() throws Exception {
        // Marks the existing export jobs as default and adds an active export job whose file is
        // missing. The server row must still end in the error message.
        bo.connection().createStatement().executeUpdate("UPDATE trx SET \"default\" = true WHERE type = 'export'");
        bo.connection().createStatement().executeUpdate("INSERT INTO trx (id, name, resource, type, \"order\", \"default\", pathfile, active) "
                + "VALUES ('8', 'Exportacion rota', 'missing.kjb', 'export', 4, true, NULL, true)");
        Container screen = (Container) bo.open("ar.com.quabedex.etl.JPanelEtlImport");
        bo.edt(() -> BackOfficeSession.button(screen, AppLocal.getIntString("Button.Reload")).doClick());
        // The servers table is the one whose second column is titled "Host". The loop below has no
        // bound of its own and relies on a "Servidor" row being present.
        JTable servers = (JTable) BackOfficeSession.all(screen).stream()
                .filter(c -> c instanceof JTable && "Host".equals(((JTable) c).getColumnName(1))).findFirst().get();
        int row = 0;
        while (!"Servidor".equals(servers.getValueAt(row, 0))) {
            row++;
        }
        AbstractButton start = BackOfficeSession.button(screen, "Transmitir");
        // Dialogs are cleared just before the click, so the assertion sees only this run's
        // messages.
        bo.dialogs.clear();
        bo.edt(start::doClick);
        // The run counts as over only when the status cell is filled and the start button is
        // enabled again. The class-level timeout bounds this wait.
        while ("".equals(servers.getValueAt(row, 3)) || !start.isEnabled()) {
            Thread.sleep(100);
        }
        // Handing an empty task to the event thread after the wait gives already-queued screen
        // updates their turn before the dialogs and cells are read.
        bo.edt(() -> { });
        assertTrue(bo.dialogs.toString().contains("missing.kjb"), bo.dialogs.toString());
        assertEquals(AppLocal.getIntString("message.processerror"), servers.getValueAt(row, 3));
    }

    /** Presses the screen's start button and waits for the run to end; the screen's log. */
    private static JTextArea transmit(Container screen) throws Exception {
        AbstractButton start = BackOfficeSession.button(screen, "Transmitir");
        bo.dialogs.clear();
        // Column 3 of this table stays empty until the run writes its status, and the polling loop
        // watches it.
        JTable pos = table(screen, "Sucursal");
        bo.edt(start::doClick);
        while ("".equals(pos.getValueAt(0, 3)) || !start.isEnabled()) {
            Thread.sleep(100);
        }
        bo.edt(() -> { });
        // The first JTextArea found in the component tree is taken as the log. If there is none,
        // the test fails with "no log".
        for (Component c : BackOfficeSession.all(screen)) {
            if (c instanceof JTextArea) {
                return (JTextArea) c;
            }
        }
        throw new AssertionError("no log");
    }

    /** The screen's table whose first column has that title. */
    private static JTable table(Container screen, String column) {
        // findFirst().get() throws NoSuchElementException when no table has that first-column
        // title.
        return (JTable) BackOfficeSession.all(screen).stream()
                .filter(c -> c instanceof JTable && column.equals(((JTable) c).getColumnName(0))).findFirst().get();
    }
}
