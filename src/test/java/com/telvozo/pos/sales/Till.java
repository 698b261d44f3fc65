package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.JRootFrame;
import com.telvozo.pos.forms.StartPOS;
import com.telvozo.pos.panels.JTicketsFinder;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.shared.JTicketSharedList;
import com.telvozo.pos.sales.shared.JTicketsBagShared;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.JRefundTicketTypeList;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The till as its users run it, for the sales tests: a fresh database created by the program,
 * StartPOS's window with the licence postponed and admin logged in, tasks opened by class name
 * as the menu opens them, and keys given to the key bindings of the open screen.
 */
final class Till {

    static final String SERVER = "jdbc:postgresql://localhost:5432/";

    final String db = "starpos_till_" + Long.toHexString(System.nanoTime());
    final File config;
    JRootFrame frame;
    Connection sql;

    Till(String ticketsbag) throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute("CREATE DATABASE " + db);
        }
        config = Files.createTempFile("starpos", ".properties").toFile();
        Properties p = new Properties();
        p.setProperty("db.driver", "org.postgresql.Driver");
        p.setProperty("db.URL", SERVER + db);
        p.setProperty("db.user", "starpos");
        p.setProperty("db.password", "starpos");
        p.setProperty("machine.hostname", "TEST01");
        p.setProperty("machine.printer", "screen");
        p.setProperty("machine.scale", "Not defined");
        p.setProperty("machine.scanner", "Not defined");
        p.setProperty("machine.ticketsbag", ticketsbag);
        try (OutputStream out = new FileOutputStream(config)) {
            p.store(out, null);
        }
    }

    /** Starts the till as StartPOS does, postpones the licence and logs admin in; then the two test products. */
    JRootApp start() throws Exception {
        answer(w -> findButton(w, "Probar StarPOS") != null, w -> findButton(w, "Probar StarPOS").doClick());
        answer(w -> w instanceof JLoginDialog, w -> login(w, "admin", "admin"));
        StartPOS.main(new String[] {config.getPath()});
        for (int i = 0; i < 600 && (frame == null || frame.getRootApp().getAppUserView() == null); i++) {
            Thread.sleep(100);
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JRootFrame && ((JRootFrame) f).getRootApp() != null) {
                    frame = (JRootFrame) f;
                }
            }
        }
        assertNotNull(app().getAppUserView(), "admin logged in");
        addProducts();
        return app();
    }

    /** The products screen is left out of the build: two products with different taxes go in by SQL, as it saves them. */
    void addProducts() throws Exception {
        sql = DriverManager.getConnection(SERVER + db, "starpos", "starpos");
        try (Statement s = sql.createStatement()) {
            s.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat) VALUES "
                    + "('P1', '1001', '7790001', 'Yerba 1kg', 50, 100, '000'), ('P2', '1002', '7790002', 'Pan lactal', 20, 50, '001')");
            s.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P1', 'IVA21'), ('P2', 'IVA105')");
        }
    }

    JRootApp app() {
        return frame.getRootApp();
    }

    void stop() throws Exception {
        if (sql != null) {
            sql.close();
        }
        if (frame != null && app().getSession() != null) {
            app().getSession().close();
        }
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement s = c.createStatement()) {
            s.execute("DROP DATABASE IF EXISTS " + db + " WITH (FORCE)");
        }
        config.delete();
        new File(config.getParentFile(), "config/" + config.getName()).delete();
    }

    /** Opens the task as its menu entry does and gives back its panel. */
    JPanelView open(String task) throws Exception {
        SwingUtilities.invokeAndWait(() -> app().getAppUserView().showTask(task));
        return app().getAppUserView().getLastView();
    }

    /** A key pressed, through the bindings of the screen in front. */
    static void key(int code, char ch) throws Exception {
        key(code, ch, 0);
    }

    /** A key pressed with its modifiers (InputEvent masks) held. */
    static void key(int code, char ch, int modifiers) throws Exception {
        SwingUtilities.invokeAndWait(() -> KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher()
                .processKey(new KeyEvent(new JTextField(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, ch)));
    }

    /** Each character as its key; '\n' is ENTER. */
    static void type(String text) throws Exception {
        for (char c : text.toCharArray()) {
            key(c == '\n' ? KeyEvent.VK_ENTER : c == '*' ? KeyEvent.VK_MULTIPLY : KeyEvent.getExtendedKeyCodeForChar(c), c);
        }
    }

    /** Waits (in the background) for a visible dialog that matches and acts on it on the EDT. */
    static void answer(Predicate<Window> which, Consumer<Window> action) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 60000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing() && which.test(w)) {
                        SwingUtilities.invokeLater(() -> action.accept(w));
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * The receipt of the customer named so found by the consult screen's search (Consulta de
     * tickets, Buscar), reprinted, and refunded whole as its credit note; the credit note's row.
     */
    ResultSet consultAndRefund(String customer) throws Exception {
        return consultAndRefund(customer, null);
    }

    /** As above, the credit note paid back in the payment tab with this label (null: the first). */
    ResultSet consultAndRefund(String customer, String tab) throws Exception {
        JPanelTicketEdits edits = (JPanelTicketEdits) open("com.telvozo.pos.sales.JPanelTicketEdits");
        JTicketsBagTicket bag = Till.find(edits, JTicketsBagTicket.class);
        Till.answer(w -> w instanceof JTicketsFinder, w -> {
            List<JTextField> fields = Till.all(w).stream().filter(c -> c instanceof JTextField).map(JTextField.class::cast).toList();
            fields.forEach(f -> f.setText(""));
            fields.get(fields.size() - 1).setText(customer);
            Till.findButton(w, AppLocal.getIntString("button.executefilter")).doClick();
            Till.find(w, JList.class).setSelectedIndex(0);
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(bag::findTicket);
        // Its reprint and refund buttons whole in the 1024x768 window, whatever the customer's name.
        SwingUtilities.invokeAndWait(() -> List.of("button.print", "button.refund").forEach(b -> assertTrue(
                findButton(bag, AppLocal.getIntString(b)).getVisibleRect().width == findButton(bag, AppLocal.getIntString(b)).getWidth(), b)));
        TicketInfo origin = edits.getActiveTicket();
        SwingUtilities.invokeAndWait(() -> Till.findButton(bag, AppLocal.getIntString("button.print")).doClick());
        Till.answer(w -> w instanceof JRefundTicketTypeList, w -> {
            Till.find(w, JList.class).setSelectedIndex(0);
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> Till.findButton(bag, AppLocal.getIntString("button.refund")).doClick());
        JTicketCatalogLines lines = Till.find(edits, JTicketCatalogLines.class);
        SwingUtilities.invokeAndWait(() -> Till.all(lines).stream().filter(c -> c instanceof JButton && c.isShowing())
                .map(JButton.class::cast).findFirst().get().doClick());
        String refund = edits.getActiveTicket().getId();
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            if (tab != null) {
                JTabbedPane tabs = Till.find(w, JTabbedPane.class);
                tabs.setSelectedIndex(tabs.indexOfTab(AppLocal.getIntString(tab)));
            }
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        Till.type("=");
        ResultSet rs = sql.createStatement().executeQuery("SELECT rt.name, t.ticketid, t.emitter, -p.total, "
                + origin.getTotal() + " FROM tickets t JOIN receipttypes rt ON rt.id = t.receipt_type JOIN payments p ON p.receipt = t.id WHERE t.id = '" + refund + "'");
        assertTrue(rs.next(), "credit note saved");
        return rs;
    }

    /** The parked ticket with this id, the first in the sales screen's list of parked tickets, taken back. */
    static void takeBack(JPanelTicket sales, String parked) throws Exception {
        answer(w -> w instanceof JTicketSharedList, w -> {
            find(w, JList.class).setSelectedIndex(0);
            findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(find(sales, JTicketsBagShared.class)::listTickets);
        for (int i = 0; i < 100 && !parked.equals(sales.getActiveTicket().getId()); i++) {
            Thread.sleep(100);
        }
        assertEquals(parked, sales.getActiveTicket().getId());
    }

    static void login(Window w, String user, String password) {
        for (Component c : all(w)) {
            if (c instanceof JPasswordField) {
                ((JPasswordField) c).setText(password);
            } else if (c instanceof JTextField) {
                ((JTextField) c).setText(user);
            }
        }
        findButton(w, AppLocal.getIntString("Button.OK")).doClick();
    }

    /** The payment dialog paid in full with its tab of this label. */
    static void payWith(Window w, String tab) {
        JTabbedPane tabs = find(w, JTabbedPane.class);
        tabs.setSelectedIndex(tabs.indexOfTab(AppLocal.getIntString(tab)));
        findButton(w, AppLocal.getIntString("button.OK")).doClick();
    }

    static AbstractButton findButton(Container w, String text) {
        for (Component c : all(w)) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        return null;
    }

    static <T> T find(Container root, Class<T> type) {
        for (Component c : all(root)) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    static List<Component> all(Container root) {
        List<Component> list = new ArrayList<>();
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }
}
