/*
 * Drives the custom SQL queries screen through one shared back-office session. Setup seeds person
 * types and customers, opens the panel, saves a single query named Clientes and attaches the
 * customer filter to it. Each test saves the query text with save(), picks a customer type with
 * customerType(), and then reads the first result column through run() or the error text through
 * refused(). The helpers share the static session, view and list. find() accepts only showing
 * components, so a row must be selected, which shows the query's filters, before customerType()
 * can find the filter panel.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.filter.FilterInfo;
import ar.com.quabedex.filter.FiltersSelectorPanel;
import ar.com.quabedex.gui.ButtonCommandsEnum;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.sql.CustomDBQueriesResultTablePanel;
import ar.com.quabedex.sql.AvailableDBTablesPanel;
import ar.com.quabedex.sql.CustomDBQueriesView;

import com.telvozo.data.gui.JExport;
import com.telvozo.data.gui.JSaver;
import com.telvozo.pos.reports.JParamsCustomer;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Custom SQL queries from the menu: a query stored with its customer filter, run with the filter's
 * tag, its result shown and exported, the list of queries exported; the rules of the filter tags.
 */
class CustomQueriesRunTest {

    /**
     * The tag sits inside quotes, in a parenthesised clause of its own. The tests expect an empty
     * filter to drop that whole clause, and a quote in the value (the id D'A) to stay inside the
     * literal.
     */
    static final String QUERY = "SELECT name FROM customers WHERE (persontype = '${CUSTOMER_TYPE}') ORDER BY name";

    /**
     * Created once in setup, used by every test and helper, and closed in close().
     */
    static BackOfficeSession bo;
    static JPanelView view;
    /**
     * The query list panel, found once after the screen opens; save() and select() work through
     * its table and its saver navigator.
     */
    static JPanelTableExt list;
    /**
     * Temporary folder for the CSV exports; it is emptied and removed after all tests.
     */
    static File dir;

    @BeforeAll
    static void storeQuery() throws Exception {
        // Skips the whole class when there is no display, which leaves bo and dir null; close()
        // checks for that.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        bo = new BackOfficeSession();
        dir = Files.createTempDirectory("queries").toFile();
        try (Statement s = bo.connection().createStatement()) {
            // 'D''A' doubles the quote for SQL, so the stored id is D'A; that id later tests
            // quoting during tag substitution.
            s.execute("INSERT INTO person_type (id, name) VALUES ('MAY', 'Mayorista'), ('D''A', 'De barrio')");
            // Two Mayorista customers and one De barrio customer, so each filter value gives a
            // different, known set of names.
            s.execute("INSERT INTO customers (id, searchkey, name, persontype, type) VALUES "
                    + "('C2', 'C2', 'Almacen Sur', 'MAY', 'customer'), ('C3', 'C3', 'Kiosco Norte', 'MAY', 'customer'), "
                    + "('C4', 'C4', 'Despensa Ana', 'D''A', 'customer')");
        }
        // Right after login, no sales screen opened: a query run is logged without a ticket.
        view = bo.open("ar.com.quabedex.sql.CustomDBQueriesPanel");
        // Looked up only after open, because find() ignores components that are not showing.
        list = find(JPanelTableExt.class);
        // The first query of a new database, saved with Guardar.
        save(QUERY);
        // Guardar on an empty list creates exactly one row. Every later save() finds the list
        // non-empty and overwrites that same row.
        assertEquals(List.of("Clientes"), bo.column("SELECT name FROM custom_db_queries"));
        // Attaches the customer filter once for all tests; a test that takes it off must put it
        // back, as the finally in aTagWhoseFilterWasTakenOffIsRefused does.
        filter(">");
    }

    @AfterAll
    static void close() throws Exception {
        // bo is null when the display assumption skipped setup, and dir is null with it.
        if (bo != null) {
            bo.close();
            // Files go first, because File.delete fails on a directory that is not empty.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    void queryRunsWithItsFilterAndExports() throws Exception {
        // Each test saves its own SQL first, since an earlier test may have left different text in
        // the shared row.
        save(QUERY);
        customerType("Mayorista");
        assertEquals(List.of("Almacen Sur", "Kiosco Norte"), run());
        // run() clears bo.dialogs, so an empty list means this run showed no message.
        assertEquals(List.of(), bo.dialogs);

        File result = new File(dir, "result.csv");
        // Set before the click so that the export writes to this file, which the assertion below
        // reads.
        bo.saveAs = result;
        bo.edt(() -> button("Button.Export").doClick());
        // Every field is quoted, header included, with one line per row and a trailing newline;
        // the file is read as ISO-8859-1.
        assertEquals("\"name\"\n\"Almacen Sur\"\n\"Kiosco Norte\"\n", Files.readString(result.toPath(), StandardCharsets.ISO_8859_1));

        // The list of stored queries, from its own export button.
        File queries = new File(dir, "queries");
        // Given without an extension; the file read back below is queries.csv.
        bo.saveAs = queries;
        // The first component inside the JExport panel is taken as its export button.
        bo.edt(() -> ((AbstractButton) BackOfficeSession.all(find(JExport.class)).get(0)).doClick());
        String csv = Files.readString(new File(dir, "queries.csv").toPath(), StandardCharsets.ISO_8859_1);
        // Only the stored name is checked, with the quotes the CSV puts around each field.
        assertTrue(csv.contains("\"Clientes\""), csv);
    }

    @Test
    void anEmptyFilterDropsTheClauseOfItsTag() throws Exception {
        save(QUERY);
        // customerType(null) picks the combo item that is null or prints as "null".
        customerType(null);
        // With no type chosen, the tag's clause is dropped. Every customer comes back ordered by
        // name, including Consumidor Final, which the database held before setup.
        assertEquals(List.of("Almacen Sur", "Consumidor Final", "Despensa Ana", "Kiosco Norte"), run());
    }

    @Test
    void aQuoteInTheValueStaysInsideTheLiteral() throws Exception {
        save(QUERY);
        // The id of De barrio is D'A. Getting only Despensa Ana shows that the quote stayed inside
        // the literal instead of ending it.
        customerType("De barrio");
        assertEquals(List.of("Despensa Ana"), run());
    }

    @Test
    void aFilterValueWithoutItsTagInTheQueryIsRefused() throws Exception {
        // The filter has a value but the SQL has no ${CUSTOMER_TYPE} tag, so the run must stop
        // with this message.
        save("SELECT name FROM customers ORDER BY name");
        customerType("Mayorista");
        assertEquals("Falta la etiqueta Tipos de persona: no se puede aplicar el filtro ${CUSTOMER_TYPE}.", refused());
    }

    @Test
    void aTagWhoseFilterWasTakenOffIsRefused() throws Exception {
        save(QUERY);
        // "<" takes the filter off the query while the tag stays in the SQL. The finally block
        // puts the filter back so other tests still have it.
        filter("<");
        try {
            assertEquals("Falta el filtro ${CUSTOMER_TYPE}.", refused());
        } finally {
            filter(">");
        }
    }

    @Test
    void theTablesButtonGivesTheTableChosenAndNothingWhenCancelled() throws Exception {
        save(QUERY);
        // The editor's query text component, edited directly to set up each case.
        javax.swing.text.JTextComponent query = ((CustomDBQueriesView) list.getEditor())
                .getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY);
        // The tables button is found by its tooltip, which is compared to the raw key text
        // tooltip.show.tables.from.db.
        AbstractButton tables = (AbstractButton) BackOfficeSession.all(view.getComponent()).stream()
                .filter(c -> c instanceof AbstractButton && "tooltip.show.tables.from.db".equals(((AbstractButton) c).getToolTipText()))
                .findFirst().get();
        // Set while the test drives the tables dialog by hand, and cleared in finally whatever the
        // outcome.
        bo.manual = true;
        try {
            // The customers table chosen, OK: its SELECT goes into the empty query.
            bo.edt(() -> query.setText(""));
            // Clicked with invokeLater so the test thread stays free to find and drive the dialog
            // while the click is still running.
            SwingUtilities.invokeLater(tables::doClick);
            Window dialog = BackOfficeSession.await(w -> BackOfficeSession.all(w).stream().anyMatch(c -> c instanceof AvailableDBTablesPanel));
            bo.edt(() -> {
                JTree tree = (JTree) BackOfficeSession.all(dialog).stream().filter(c -> c instanceof JTree).findFirst().get();
                // Walks the tree's visible rows and selects the one whose last path node reads
                // customers; if several match, the last one wins.
                for (int i = 0; i < tree.getRowCount(); i++) {
                    if ("customers".equals(tree.getPathForRow(i).getLastPathComponent().toString())) {
                        tree.setSelectionRow(i);
                    }
                }
            });
            // The OK click is queued the same way, so closed() can watch the dialog go.
            SwingUtilities.invokeLater(command(dialog, ButtonCommandsEnum.OK)::doClick);
            // closed() waits at most 30 seconds and does not fail; the assertion that follows does
            // the checking.
            closed(dialog);
            // Choosing a table and pressing OK puts a SELECT * of that table into the empty query.
            assertEquals("SELECT * FROM customers;", query.getText());

            // Opened again and cancelled: the query stays empty.
            bo.edt(() -> query.setText(""));
            SwingUtilities.invokeLater(tables::doClick);
            // w != dialog keeps the first window from being matched again if it still exists.
            Window cancelled = BackOfficeSession.await(w -> w != dialog && BackOfficeSession.all(w).stream().anyMatch(c -> c instanceof AvailableDBTablesPanel));
            SwingUtilities.invokeLater(command(cancelled, ButtonCommandsEnum.CANCEL)::doClick);
            closed(cancelled);
            // An empty task on the event thread lets events still pending from the cancel run
            // before the text is read.
            bo.edt(() -> { });
            assertEquals("", query.getText());
        } finally {
            bo.manual = false;
            // Puts the shared query text back for the other tests.
            bo.edt(() -> query.setText(QUERY));
        }
    }

    /**
     * Dialog buttons carry the name of their command enum, so the first component with that name
     * is returned.
     */
    static AbstractButton command(Window w, ButtonCommandsEnum command) {
        return (AbstractButton) BackOfficeSession.all(w).stream().filter(c -> command.toString().equals(c.getName())).findFirst().get();
    }

    static void closed(Window w) throws InterruptedException {
        // Polls every 50 ms for up to 30 seconds and returns quietly on timeout, even if the
        // window is still showing.
        long end = System.currentTimeMillis() + 30000;
        while (w.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
    }

    /** Saves the query under the name Clientes (a new one, or the one shown) with Nuevo and Guardar. */
    static void save(String sql) throws Exception {
        bo.edt(() -> {
            try {
                // Nuevo runs only on an empty list; otherwise the shown record is overwritten, so
                // the class only ever keeps one query, Clientes.
                if (list.getTableNavigable().getTable().getRowCount() == 0) {
                    list.getSaverNavigator().pushButton(JSaver.ADD_BUTTON);
                }
                CustomDBQueriesView editor = (CustomDBQueriesView) list.getEditor();
                editor.getMainComponentAsTextField(DBTables.CustomDBQueriesTable.NAME).setText("Clientes");
                editor.getMainComponentAsTextComponent(DBTables.CustomDBQueriesTable.QUERY).setText(sql);
                list.getSaverNavigator().pushButton(JSaver.SAVE_BUTTON);
            } catch (Exception e) {
                // Checked exceptions from the navigator are wrapped so the lambda can still fail
                // the caller.
                throw new IllegalStateException(e);
            }
            // Reselects the row after saving so its filters show again.
            select();
        });
    }

    /** Moves the customer filter to the query's side (">") or off it ("<") in the filters dialog, then shows the query's filters. */
    static void filter(String move) throws Exception {
        // The selector is opened for the stored query's id, read from the database.
        String id = bo.column("SELECT id FROM custom_db_queries WHERE name = 'Clientes'").get(0).toString();
        bo.edt(() -> {
            FiltersSelectorPanel selector = new FiltersSelectorPanel(id);
            for (Component c : BackOfficeSession.all(selector)) {
                if (c instanceof JList) {
                    JList<?> l = (JList<?>) c;
                    for (int i = 0; i < l.getModel().getSize(); i++) {
                        Object f = l.getModel().getElementAt(i);
                        // Entries may be FilterInfo, compared by id, or anything else, compared by
                        // its text. The CUSTOMER entry is selected in every JList of the selector
                        // before the move button is clicked.
                        if ((f instanceof FilterInfo ? ((FilterInfo) f).getId() : f.toString()).equals("CUSTOMER")) {
                            l.setSelectedIndex(i);
                        }
                    }
                }
            }
            // The button labelled with the move text, ">" or "<".
            BackOfficeSession.button(selector, move).doClick();
            select();
        });
    }

    /** The query clicked in the list, which shows its filters. */
    static void select() {
        JTable table = list.getTableNavigable().getTable();
        // Clearing first makes selecting row 0 a real selection change even when row 0 was already
        // selected; row 0 is the only query.
        table.clearSelection();
        table.setRowSelectionInterval(0, 0);
    }

    /** Chooses the customer type in the query's filter (null: none). */
    static void customerType(String name) throws Exception {
        bo.edt(() -> {
            JComboBox<?> combo = (JComboBox<?>) BackOfficeSession.all(find(JParamsCustomer.class)).stream()
                    .filter(c -> c instanceof JComboBox).findFirst().get();
            for (int i = 0; i < combo.getItemCount(); i++) {
                // String.valueOf on both sides lets a null name match an item that is null or
                // prints as "null". When no item matches, the selection is left as it was.
                if (String.valueOf(combo.getItemAt(i)).equals(String.valueOf(name))) {
                    combo.setSelectedIndex(i);
                }
            }
        });
    }

    /** Runs the query with the execute button; the first column of the result shown. */
    static List<Object> run() throws Exception {
        // Cleared so a caller can check that this run showed no message.
        bo.dialogs.clear();
        List<Object> rows = new ArrayList<>();
        bo.edt(() -> {
            button("label.execute").doClick();
            // Looked up after the click, since find() only returns a panel that is showing.
            JTable table = find(CustomDBQueriesResultTablePanel.class).getTable();
            for (int i = 0; i < table.getRowCount(); i++) {
                rows.add(table.getValueAt(i, 0));
            }
        });
        return rows;
    }

    /** Runs the query; the message of the error that stopped it. */
    static String refused() throws Exception {
        // A failed run comes out of run() as an InvocationTargetException, and its cause holds the
        // message checked by the tests.
        try {
            run();
        } catch (InvocationTargetException e) {
            return e.getCause().getMessage();
        }
        // Reached only when run() returned normally.
        throw new AssertionError("the query ran");
    }

    static AbstractButton button(String key) {
        // Buttons are matched by their localized label text.
        return BackOfficeSession.button(view.getComponent(), AppLocal.getIntString(key));
    }

    static <T> T find(Class<T> type) {
        for (Component c : BackOfficeSession.all(view.getComponent())) {
            // Only showing components count, and the first match in traversal order wins, so
            // hidden copies elsewhere in the view are skipped.
            if (type.isInstance(c) && c.isShowing()) {
                return type.cast(c);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
