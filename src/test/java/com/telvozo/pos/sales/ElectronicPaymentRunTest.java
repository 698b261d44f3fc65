/*
 * Drives a running retail till through its GUI so that a two-product ticket is paid through each
 * electronic gateway, and so that MercadoPago stores, POS and terminals are registered from the
 * maintenance screens. start() launches one GatewayStandIn per gateway and a gRPC notification
 * server, and points the program at them through system properties. It then seeds the database
 * with credentials, terminals bound to this till's host and electronic payment methods, and
 * registers the till at PlusPagos. Every test shares the static till and its database. pay()
 * queues dialog answers with Till.answer, runs a Payer on a daemon thread and presses '=';
 * assertPaid reads back the saved payment. With OrderAnnotation, the numbered tests run first, the
 * unannotated ones next, and the cash close (Integer.MAX_VALUE) last, so it closes the cash the
 * other tests sold into.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.electronicpayment.ElectronicType;
import ar.com.quabedex.electronicpayment.PosIdentifier;
import ar.com.quabedex.electronicpayment.ElectronicPaymentPopup;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.mercadopago.core.api.business.OAuth2Helper;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPago;
import ar.com.quabedex.mercadopago.core.impl.business.MercadoPagoPointSmart;
import ar.com.quabedex.payment.JPaymentSource;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.standin.GatewayStandIn;
import ar.com.quabedex.pluspagos.core.impl.business.PlusPagos;
import ar.com.quabedex.data.user.DBTables;
import ar.com.quabedex.pos.maintenance.PaymentTypeEditor;
import ar.com.quabedex.pos.maintenance.payment.PaymentTerminalView;
import ar.com.quabedex.pos.maintenance.payment.TableAssociatedPaymentTerminalPos;
import ar.com.quabedex.pos.panels.AbstractJPanelTableExt;
import ar.com.quabedex.pos.panels.JPanelTableExt;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.payment.maintenance.CreateStoreOrPos;
import ar.com.quabedex.pos.maintenance.BranchPOSPanelTable;
import ar.com.quabedex.table.core.ActionButtons;
import ar.com.quabedex.table.ui.JAbstractEditor;
import ar.com.quabedex.utility.SearchAddressOnGoogleMaps;
import ar.com.quabedex.security.login.JLoginDialog;

import com.google.inject.Key;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.data.gui.ObjectInfo;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.panels.JPanelCloseMoney;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import io.grpc.Grpc;
import io.grpc.InsecureServerCredentials;
import io.grpc.Server;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.clisitef.NativeCliSiTefStandIn;
import standin.notification.NotificationMonitorStandIn;

/**
 * A ticket of two products paid from the payment dialog's electronic tab through each gateway's
 * stand-in, as a user sets the gateway up: the payment type's credentials and URL, a payment method
 * of type electronic whose subtype names the gateway; the payment saved with the gateway's
 * reference, nothing saved when the payer declines.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ElectronicPaymentRunTest {

    private static Till till;
    /**
     * The gateways' url() values are written into the paymenttype and payment_terminals rows;
     * their operator(path) calls approve, decline or register things on the gateway side.
     */
    private static GatewayStandIn pluspagos;
    private static GatewayStandIn payway;
    private static GatewayStandIn pvs;
    private static GatewayStandIn mercadopago;
    /**
     * Receives the program's payment notifications. Its port is only known after start(), so it is
     * read back into a system property.
     */
    private static Server notifications;

    /**
     * Runs once, before any test, in the order below: the endpoints and properties first, then the
     * till, then the rows that refer to both.
     */
    @BeforeAll
    static void start() throws Exception {
        // Every test opens Swing windows. Without a display, the whole class is skipped.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        pluspagos = GatewayStandIn.start("pluspagos");
        payway = GatewayStandIn.start("payway");
        // The token given here is the access_token stored for terminal T2, so the till's calls to
        // this gateway carry the token it expects.
        pvs = GatewayStandIn.start("pvs", "--token", "tok-1");
        NotificationMonitorStandIn monitor = new NotificationMonitorStandIn();
        // Port 0 lets the system pick a free port; getPort() below reports the one chosen.
        notifications = Grpc.newServerBuilderForPort(0, InsecureServerCredentials.create()).addService(monitor).build().start();
        // MercadoPago's pushes go to the HTTP port that monitor.servePushes(0) opens on the same
        // loopback host.
        mercadopago = GatewayStandIn.start("mercadopago", "--push", "http://127.0.0.1:" + monitor.servePushes(0) + "/");
        // These properties are set before till.start() so the program reaches the local endpoints;
        // stop() clears them again.
        System.setProperty("starpos.payment.notification.host", "localhost");
        System.setProperty("starpos.payment.notification.port", "" + notifications.getPort());
        System.setProperty("starpos.mercadopago.auth.url", mercadopago.url());
        System.setProperty("starpos.mercadopago.url", mercadopago.url());
        System.setProperty("starpos.payment.notification.url", mercadopago.url() + "notification/");
        // The class named here is the one the program loads as the native CliSiTef implementation;
        // its static approve is the payer for the PinPad and Clover tests.
        System.setProperty("starpos.clisitef.native", NativeCliSiTefStandIn.class.getName());
        // The config file must exist before start(), because the branch line is appended to it
        // there.
        till = new Till("retail");
        // Branch "0" is the id used later for the pos row and as the MercadoPago store's
        // external_id in the store test.
        Files.writeString(till.config.toPath(), "machine.branchid=0\n", StandardOpenOption.APPEND); // a till of the branch "Principal" (its pos row: the store test)
        till.start();
        // The host identifies this till in payment_terminals_by_pos and in the pos row, so the
        // terminals below are offered to this till only.
        String host = till.app().getHost();
        // A tax id is needed for the batch close. The cash close test sets it to NULL in its F8
        // round to make that close fail.
        sql("UPDATE company SET taxid = '30712345671'");
        // The PlusPagos credentials and URL, stored as a user would type them on the payment type
        // screen.
        sql("UPDATE paymenttype SET accesstoken = 'frase-1', paymentcompanyid = 'guid-1', paymenturl = '" + pluspagos.url()
                + "' WHERE id = 'pluspagos'");
        sql("UPDATE paymenttype SET accesstoken = 'dGVzdDp0ZXN0', paymenturl = '" + payway.url() + "' WHERE id = 'PRISMA'");
        // PINPAD and CLOVER share the loopback address and the company tax id.
        sql("UPDATE paymenttype SET paymenturl = '127.0.0.1', paymentcompanyid = '30712345671' WHERE id IN ('PINPAD', 'CLOVER')");
        // Company id 123 is the account that the MercadoPago operator paths (accounts/123,
        // authorize/123, companies/…/123) and the stores search all use.
        sql("UPDATE paymenttype SET paymentcompanyid = '123' WHERE id = 'mercadopago'");
        // One terminal per card gateway. Only the PVS row holds its own URL and token; the
        // CliSiTef rows carry a store id and a code.
        sql("INSERT INTO payment_terminals (id, type, terminal_id, name, show_preview, mode, store_id, access_token, payment_terminal_url) VALUES "
                + "('T1', 'PRISMA', 'T0001', 'Payway', 'BOTH', '9', NULL, NULL, NULL), "
                + "('T2', 'PVS', 'P0001', 'PVS', NULL, NULL, NULL, 'tok-1', '" + pvs.url() + "'), "
                + "('T3', 'PINPAD', 'SE000001', 'PinPad', NULL, NULL, '00000001', '1234', NULL), "
                + "('T4', 'CLOVER', 'SE000002', 'Clover', NULL, NULL, '00000001', '1234', '127.0.0.1:12345')");
        // Binds every terminal to this till's host.
        sql("INSERT INTO payment_terminals_by_pos (payment_terminal_id, pos) VALUES ('T1', '" + host + "'), ('T2', '" + host + "'), ('T3', '"
                + host + "'), ('T4', '" + host + "')");
        // The PlusPagos method made in its screen: type electronic, the gateway as subtype.
        JPanelTableExt methods = (JPanelTableExt) till.open("ar.com.quabedex.pos.maintenance.PaymentMethodsPanel");
        // The editor's fields are Swing components, so they are filled on the event thread.
        // invokeAndWait rethrows a failure here and so aborts start().
        SwingUtilities.invokeAndWait(() -> {
            try {
                // actionInsert opens a blank row in the editor, as the screen's New button would.
                methods.getBrowsable().actionInsert();
                Object editor = methods.getEditor();
                // Pairs of a private editor field name and the value it gets. The subtype
                // "pluspagos" is what ties this method to the gateway.
                for (String[] v : new String[][]{{"m_jId", "qrpp"}, {"m_jName", "QR Plus Pagos"}, {"m_jType", "electronic"}, {"m_jSubtype", "pluspagos"}}) {
                    // getDeclaredField only sees fields declared on the editor's own class, so
                    // these names must exist on that exact class.
                    Field f = editor.getClass().getDeclaredField(v[0]);
                    f.setAccessible(true);
                    // Combo fields are chosen by key through their ComboBoxValModel, and text
                    // fields take the text, so the saved row holds the same keys a user's choice
                    // would.
                    if (f.get(editor) instanceof JComboBox) {
                        ((ComboBoxValModel) ((JComboBox<?>) f.get(editor)).getModel()).setSelectedKey(v[1]);
                    } else {
                        ((JTextField) f.get(editor)).setText(v[1]);
                    }
                }
                // Saves through the screen's own path, not SQL, so the screen's validation and
                // defaults apply.
                methods.getBrowsable().saveData();
            } catch (Exception e) {
                // The Runnable can't throw checked exceptions, so they are wrapped; invokeAndWait
                // then surfaces them as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        // The other methods are inserted directly. Each subtype names the gateway and variant
        // (card, QR, pinpad, clover) that the electronic tab uses for it.
        sql("INSERT INTO paymentmethods (id, name, active, paymenttype, subtype) VALUES "
                + "('pwcard', 'Payway tarjeta', true, 'electronic', 'prismacard'), "
                + "('pwqr', 'Payway QR', true, 'electronic', 'prismaqr'), ('pvscard', 'PVS tarjeta', true, 'electronic', 'pvscard'), "
                + "('pinpad', 'PinPad', true, 'electronic', 'clisitefpinpad'), ('clover', 'Clover', true, 'electronic', 'clisitefclover'), "
                + "('mpqr', 'Mercado Pago QR', true, 'electronic', 'mercadopago')");
        // The till registered at PlusPagos, as the POS editor's button does.
        PosIdentifier pos = new PosIdentifier(till.app().getBranchId(), host, "pluspagos");
        // Registration is asynchronous. get waits up to 10 seconds and fails start() if the POS
        // isn't created in time.
        InjectorHolder.getInjector().getInstance(Key.get(PosManager.class, PlusPagos.class))
                .create(pos.getPosName(), "Caja 1", pos.getStoreId()).get(10, TimeUnit.SECONDS);
    }

    /**
     * Runs after all tests, including when start() stopped part way.
     */
    @AfterAll
    static void stop() throws Exception {
        // The till stays null if start() failed before creating it.
        if (till != null) {
            till.stop();
        }
        // Closes whichever gateways were started; null ones were never reached.
        for (GatewayStandIn s : new GatewayStandIn[]{pluspagos, payway, pvs, mercadopago}) {
            if (s != null) {
                s.close();
            }
        }
        notifications.shutdownNow();
        // Clears the properties so later classes in the same JVM don't reach these closed
        // endpoints.
        System.clearProperty("starpos.clisitef.native");
        for (String p : new String[]{"starpos.mercadopago.url", "starpos.payment.notification.url", "starpos.payment.notification.host",
                "starpos.payment.notification.port", "starpos.mercadopago.auth.url"}) {
            System.clearProperty(p);
        }
    }

    /**
     * Runs one statement on the till's own connection, so the program sees each change
     * immediately.
     */
    private static void sql(String sql) throws Exception {
        try (Statement s = till.sql.createStatement()) {
            s.execute(sql);
        }
    }

    /**
     * Leaves the result on its first row and fails if there is none. A COUNT(*) always returns one
     * row, so callers can read column 1 directly.
     */
    private static ResultSet query(String sql) throws Exception {
        ResultSet rs = till.sql.createStatement().executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    /**
     * One attempt by the payer. false means "not yet", and pay() tries again.
     */
    interface Payer {
        boolean act() throws Exception;
    }

    /**
     * Two products, '=', the electronic tab on the method named, OK; the payer acts (again and again
     * until the order has reached the gateway); a declined payment leaves the dialog, which is cancelled.
     */
    private static void pay(String method, Payer payer, boolean declined) throws Exception {
        // Opens (or returns to) the sales screen where the ticket is rung up.
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // After a decline the cancelled ticket keeps its two lines. Typing the codes again would
        // double it and move the total away from the 176.25 that assertPaid expects.
        if (sales.getActiveTicket().getLinesCount() == 0) { // a declined ticket stays open
            Till.type("7790001\n7790002\n");
        }
        // Registered before '=' is typed, so the payment dialog is answered as soon as it shows.
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            JTabbedPane tabs = Till.find(w, JTabbedPane.class);
            // The tab is found by its localised title, so this follows the program's locale.
            tabs.setSelectedIndex(tabs.indexOfTab(AppLocal.getIntString("tab.electronic")));
            ((JPaymentSource) tabs.getSelectedComponent()).setPaymentMethodSelected(method);
            // OK sends the order to the gateway of the chosen method and opens its popup.
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        // The payer runs off the main thread, so it keeps retrying while '=' and the dialog run on
        // the event thread.
        Thread t = new Thread(() -> {
            try {
                // Up to 300 tries, 200 ms apart (about 60 seconds), until the gateway accepts the
                // operator call.
                for (int i = 0; i < 300 && !payer.act(); i++) {
                    Thread.sleep(200);
                }
                // On a decline the payment dialog stays open for another payment. The payer waits
                // until the popup is gone and then cancels that dialog, leaving the ticket unpaid.
                if (declined) {
                    // the popup closes; the dialog stays for another payment and is cancelled
                    while (Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof ElectronicPaymentPopup && w.isShowing())) {
                        Thread.sleep(200);
                    }
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JPaymentSelect && w.isShowing()) {
                            // The click is queued on the event thread, because Swing components
                            // must not be clicked from this thread.
                            SwingUtilities.invokeLater(() -> Till.findButton(w, AppLocal.getIntString("button.cancel")).doClick());
                        }
                    }
                }
            } catch (Exception e) {
                // the test's assertions tell
            }
        });
        // A daemon thread can't keep the JVM alive if its payer never succeeds.
        t.setDaemon(true);
        t.start();
        // '=' on the sales screen opens the payment dialog answered above.
        Till.type("=");
    }

    /**
     * Wraps an operator call as a Payer. An IOException (for example, while the gateway has no
     * "last" order yet) means not yet, so pay() retries.
     */
    private static Payer operator(GatewayStandIn gateway, String path) {
        return () -> {
            try {
                gateway.operator(path);
                return true;
            } catch (IOException e) {
                return false;
            }
        };
    }

    /** MercadoPago's stand-in pushes no payment notice (it gets no webhooks): once the payer acted, the cashier accepts. */
    private static Payer accepted(Payer payer) {
        // Runs the wrapped payer once. Only when it acted does the cashier's side below run.
        return () -> {
            boolean acted = payer.act();
            // the cashier accepts, again while the till had not the order yet, until the popup closes
            for (int i = 0; acted && i < 100; i++) {
                // An array so the event-thread lambda can report back to this thread.
                boolean[] open = {false};
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows()) {
                        // Only a showing ElectronicPaymentPopup counts.
                        AbstractButton ok = w instanceof ElectronicPaymentPopup && w.isShowing() ? Till.findButton(w, AppLocal.getIntString("Button.OK")) : null;
                        // A popup still counts as open while its OK is disabled, so the loop keeps
                        // waiting instead of stopping.
                        open[0] |= ok != null;
                        if (ok != null && ok.isEnabled()) {
                            ok.doClick();
                        }
                    }
                });
                // No popup showing means the payment finished or closed, so the cashier stops.
                if (!open[0]) {
                    break;
                }
                Thread.sleep(500);
            }
            // The payer's own result, so pay() retries the whole thing when the operator call
            // failed.
            return acted;
        };
    }

    /** The payment saved for the method: the ticket's total, with the gateway's reference. */
    private static void assertPaid(String method) throws Exception {
        // Only the first payment saved with this method is checked.
        ResultSet p = query("SELECT p.payment, p.total, p.transid, p.receipt FROM payments p WHERE p.paymentmethod = '" + method + "'");
        assertEquals("electronic", p.getString(1));
        // 176.25 is the total of the two products typed in pay(), exact to 1e-9.
        assertEquals(176.25, p.getDouble(2), 1e-9);
        assertNotNull(p.getString(3));
        // A transid that differs from the receipt shows the gateway's own reference was saved, not
        // a copy of the receipt.
        assertNotEquals(p.getString(4), p.getString(3), "the gateway's reference");
    }

    @Test
    void aTicketIsPaidByPlusPagosQr() throws Exception {
        pay("QR Plus Pagos", operator(pluspagos, "_operator/orders/last/approve"), false);
        assertPaid("qrpp");
    }

    @Test
    void aTicketIsPaidByPaywayCard() throws Exception {
        pay("Payway tarjeta", operator(payway, "_operator/payments/last/approve"), false);
        assertPaid("pwcard");
    }

    @Test
    void aTicketIsPaidByPaywayQr() throws Exception {
        pay("Payway QR", operator(payway, "_operator/payments/last/approve"), false);
        assertPaid("pwqr");
    }

    @Test
    void aDeclinedCardChargesNothing() throws Exception {
        // The ticket count before the declined payment; a decline must leave it unchanged.
        int tickets = query("SELECT COUNT(*) FROM tickets").getInt(1);
        pay("Payway tarjeta", operator(payway, "_operator/payments/last/decline"), true);
        assertEquals(tickets, query("SELECT COUNT(*) FROM tickets").getInt(1));
    }

    @Test
    void aTicketIsPaidByPvsCard() throws Exception {
        pay("PVS tarjeta", operator(pvs, "_operator/operations/last/approve"), false);
        assertPaid("pvscard");
    }

    /** The cash close's questions answered Yes, its messages OK; whether the batch close was asked, whether it failed. */
    private static void answerCashClose(boolean[] asked) {
        // Answers one JUserDialog, then registers itself again, so that every dialog of the close
        // is answered in turn and the flags accumulate across them.
        Till.answer(w -> w instanceof JUserDialog, d -> {
            // the last shown, as the cashier sees it: the batch close's error over the cash close's question
            Window w = Arrays.stream(Window.getWindows()).filter(x -> x instanceof JUserDialog && x.isShowing()).reduce((a, b) -> b).get();
            // Round 0 looks for the batch close question and round 1 for the error text. OR keeps
            // a flag true once any dialog showed it.
            for (int i = 0; i < 2; i++) {
                String text = AppLocal.getIntString(i == 0 ? "message.wanna.close.batch" : "message.completion.exception.error");
                asked[i] |= Till.all(w).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains(text));
            }
            // Questions are answered Yes; plain messages have no Yes, so they get OK.
            AbstractButton yes = Till.findButton(w, AppLocal.getIntString("Button.YES"));
            (yes != null ? yes : Till.findButton(w, AppLocal.getIntString("Button.OK"))).doClick();
            answerCashClose(asked);
        });
    }

    /**
     * The cash closed from the menu's screen, then (admin back in) by F8: each asks the batch close; by F8 with no
     * company CUIT the batch close can't start, and the cashier is told so.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void theCashCloseClosesTheCardBatch() throws Exception {
        // Index 0: the batch close was asked. Index 1: its failure was shown.
        boolean[] asked = new boolean[2];
        answerCashClose(asked);
        // Round true uses the close button of the cash-close screen with a tax id set; round false
        // uses F8 on the sales screen with no tax id, so the batch close fails.
        for (boolean menu : new boolean[]{true, false}) {
            JPanelView view = till.open(menu ? "com.telvozo.pos.panels.JPanelCloseMoney" : "com.telvozo.pos.sales.retail.JPanelTicketRetail");
            // Reset each round, so round false can't pass on flags left from round true.
            asked[0] = asked[1] = false;
            // NULL in round false makes the batch close unable to start.
            sql("UPDATE company SET taxid = " + (menu ? "'30712345671'" : "NULL"));
            // Read before the close, so the query below targets the cash that this round closes.
            String cash = till.app().getActiveCashIndex();
            String closed = "SELECT COUNT(*) FROM closedcash WHERE dateend IS NOT NULL AND money = '" + cash + "'";
            if (menu) {
                SwingUtilities.invokeAndWait(() -> Till.findButton((JPanelCloseMoney) view, AppLocal.getIntString("button.closecash")).doClick());
            } else {
                Till.key(KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);
            }
            // the batch closes on the Payway terminal (its stand-in), then the cash
            for (int i = 0; i < 300 && query(closed).getInt(1) == 0; i++) {
                Thread.sleep(200);
            }
            assertTrue(asked[0], "the batch close is asked");
            // The failure is expected only in the F8 round, where the tax id is NULL.
            assertEquals(!menu, asked[1], "the batch close failed");
            assertEquals(1, query(closed).getInt(1), "the cash closed");
            // back at the login (the close leaves the user's view on the event queue): admin logs in again
            Till.answer(w -> w instanceof JLoginDialog, w -> Till.login(w, "admin", "admin"));
            // The close leaves the user's view on the event queue, so showLogin is queued after
            // it. The empty invokeAndWait returns only once the events queued before it have run.
            SwingUtilities.invokeLater(till.app()::showLogin);
            SwingUtilities.invokeAndWait(() -> { });
            // Waits up to 30 seconds for admin's view, so the next round's open() has a logged-in
            // user.
            for (int i = 0; i < 300 && till.app().getAppUserView() == null; i++) {
                Thread.sleep(100);
            }
        }
    }

    /** Each MercadoPago type's key button, the owner accepting on its authorisation page: the tokens the server pushes land in its row. */
    @Test
    @Order(3)
    void theShippedMercadoPagoTypesTurnOnTheAuthorizationButtonAndATypeCanBeTopLevel() throws Exception {
        // Every type whose id starts with mercadopago gets account 123, so their authorisation
        // buttons can turn on.
        sql("UPDATE paymenttype SET paymentcompanyid = '123' WHERE id LIKE 'mercadopago%'");
        AbstractJPanelTableExt types = (AbstractJPanelTableExt) till.open("ar.com.quabedex.pos.maintenance.PaymentTypePanel");
        PaymentTypeEditor editor = (PaymentTypeEditor) types.getEditor();
        List<String> enabled = new ArrayList<>();
        List<Integer> rows = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Walks every row and records the id and row index of each type whose company-id
                // field shows an enabled extra button.
                for (int i = 0; i < types.getBrowsable().getSizeData(); i++) {
                    types.getBrowsable().moveTo(i);
                    if (editor.getPanelEditorField(DBTables.PaymentType.PAYMENTCOMPANYID).getExtraButton().isEnabled()) {
                        // Column 0 of the current row is the type's id.
                        enabled.add((String) ((Object[]) types.getBrowsable().getCurrentElement())[0]);
                        rows.add(i);
                    }
                }
            } catch (BasicException e) {
                throw new IllegalStateException(e);
            }
        });
        // Exactly these two types, in this row order. The loop below relies on that order when
        // picking the helper for each.
        assertEquals(List.of("mercadopagopointsmart", "mercadopago"), enabled);
        // Dialogs already answered. A copy-on-write list, because the event thread adds to it
        // while this thread polls it.
        List<Window> told = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            int row = rows.get(i);
            // no browser here: the program says it can't open the page (Desktop.browse); the test opens it as the owner's browser
            Till.answer(w -> w instanceof JUserDialog && !told.contains(w), w -> {
                told.add(w);
                Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
            });
            SwingUtilities.invokeAndWait(() -> {
                try {
                    types.getBrowsable().moveTo(row);
                } catch (BasicException e) {
                    throw new IllegalStateException(e);
                }
                editor.getPanelEditorField(DBTables.PaymentType.PAYMENTCOMPANYID).getExtraButton().doClick();
            });
            // Up to 10 seconds for this type's message, which shows the button is listening for
            // the tokens.
            for (int j = 0; j < 100 && told.size() <= i; j++) { // the button listens for the tokens, then fails to browse
                Thread.sleep(100);
            }
            // Prepares the gateway to authorise account 123 when the page is visited.
            mercadopago.operator("_operator/authorize/123");
            // Row 0 is mercadopagopointsmart and row 1 is mercadopago, matching the qualifier
            // chosen here.
            String page = InjectorHolder.getInjector().getInstance(Key.get(OAuth2Helper.class, i == 0 ? MercadoPagoPointSmart.class : MercadoPago.class))
                    .authorize().get(10, TimeUnit.SECONDS);
            // Follows the page's redirects as a browser would. The body is ignored; only the visit
            // matters, as it makes the server push the tokens.
            HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
                    .send(HttpRequest.newBuilder(URI.create(page)).build(), HttpResponse.BodyHandlers.discarding());
            // True once the row holds an access token and a refresh token with the expected
            // prefixes.
            String tokens = "SELECT accesstoken LIKE 'APP_USR-%' AND refreshtoken LIKE 'TG-%' FROM paymenttype WHERE id = '" + enabled.get(i) + "'";
            for (int j = 0; j < 100 && !query(tokens).getBoolean(1); j++) {
                Thread.sleep(100);
            }
            assertTrue(told.size() > i && query(tokens).getBoolean(1), enabled.get(i));
        }
        // a top-level type: "Tipo padre" offers no parent first
        JComboBox<?> parent = (JComboBox<?>) editor.getMainComponent(DBTables.PaymentType.PARENTID);
        // A null id in the first entry means "no parent", so a type can be saved as top-level.
        assertNull(((ObjectInfo) parent.getItemAt(0)).getID());
    }

    /**
     * "Sucursales y puestos": the branch's electronic payment button registers it as a MercadoPago store
     * at the address found on the maps page (the stand-in's), then the POS's registers this till in it.
     * "Terminales de pago": a Point Smart terminal saved, then its POS ticked and its device searched.
     */
    @Test
    @Order(2)
    void aMercadoPagoStoreAndItsPosAreRegisteredFromTheBranchScreen() throws Exception {
        // Takes the access_token value out of the account's JSON reply with a regular expression.
        String token = mercadopago.operator("_operator/accounts/123").replaceAll(".*\"access_token\": \"([^\"]+)\".*", "$1");
        // An expiry one day ahead, so the program uses this token instead of refreshing it.
        sql("UPDATE paymenttype SET accesstoken = '" + token + "', accesstokenexpiration = now() + interval '1 day' WHERE id LIKE 'mercadopago%'");
        String host = till.app().getHost();
        // A POS row for this till in branch '0', which the POS grid lists and registers.
        sql("INSERT INTO pos (id, name, branch, host, type, location) VALUES ('" + host + "', '" + host + "', '0', 'localhost', 'pos', '0')");
        // try-with-resources closes the maps server when the block ends.
        try (GatewayStandIn maps = GatewayStandIn.start("maps")) {
            System.setProperty("starpos.maps.search.url", maps.url() + "maps/search/?api=1&query=");
            // The place that the maps search returns for this address, with its coordinates.
            maps.operator("_operator/places?address=San+Mart%C3%ADn+450,+C%C3%B3rdoba,+C%C3%B3rdoba&lat=-31.416668&lng=-64.183334");
            // the address typed, searched; OK once the page has given the coordinates
            Till.answer(w -> w instanceof SearchAddressOnGoogleMaps, w -> {
                // The first three JTextFieldExt fields get the street, city and province values,
                // in form order.
                List<Component> fields = Till.all(w).stream().filter(c -> c instanceof JTextFieldExt).collect(Collectors.toList());
                for (int i = 0; i < 3; i++) {
                    ((JTextFieldExt) fields.get(i)).setText(new String[]{"San Martin 450", "Cordoba", "Cordoba"}[i]);
                }
                // The dialog's JButtonExt runs the search.
                Till.find(w, JButtonExt.class).doClick();
            });
            // A second answer for the same dialog, taken only once its OK is enabled, which
            // happens after the coordinates come back.
            Till.answer(w -> w instanceof SearchAddressOnGoogleMaps && Till.findButton(w, AppLocal.getIntString("Button.OK")).isEnabled(),
                    w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
            // JavaFX 21's JFXPanel (event thread) and its WebView (FX thread) can deadlock initialising
            // their classes at once: a WebView is built on the FX thread first
            SwingUtilities.invokeAndWait(javafx.embed.swing.JFXPanel::new);
            // Completes once the FX thread has built a WebView, so both classes are initialised
            // before the dialog needs them.
            java.util.concurrent.CompletableFuture<Object> built = new java.util.concurrent.CompletableFuture<>();
            javafx.application.Platform.runLater(() -> built.complete(new javafx.scene.Scene(new javafx.scene.web.WebView())));
            // Fails the test if the FX thread doesn't answer within 60 seconds.
            built.get(60, TimeUnit.SECONDS);
            // The "! " entry is the program's final message, which must be the branch-created one.
            List<String> told = registerAtMercadoPago("branchEditor");
            assertTrue(told.contains("! " + AppLocal.getIntString("message.electronicpayment.branchcreated")), told.toString());
        } finally {
            System.clearProperty("starpos.maps.search.url");
        }
        // Looks the store up by external_id 0 (the branch id) with the same bearer token, and
        // checks the address and latitude the maps page gave.
        HttpResponse<String> store = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(mercadopago.url()
                + "users/123/stores/search?external_id=0")).header("Authorization", "Bearer " + token).build(), HttpResponse.BodyHandlers.ofString());
        assertTrue(store.body().contains("\"street_name\": \"San Martin 450\"") && store.body().contains("\"latitude\": -31.416668"), store.body());
        List<String> told = registerAtMercadoPago("posEditor");
        assertTrue(told.contains("! " + AppLocal.getIntString("message.electronicpayment.poscreated")), told.toString());
        // A POS external id is "0pos" followed by the host, so this finds the POS just registered.
        HttpResponse<String> pos = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(mercadopago.url()
                + "pos?external_id=0pos" + host)).header("Authorization", "Bearer " + token).build(), HttpResponse.BodyHandlers.ofString());
        // Binds device PAX_1 to that POS, using the numeric id taken from the reply, so the
        // terminal's device search finds it.
        mercadopago.operator("_operator/devices/PAX_1?pos_id=" + pos.body().replaceAll(".*\"id\": (\\d+).*", "$1"));
        JPanelTableExt terminals = (JPanelTableExt) till.open("ar.com.quabedex.pos.maintenance.payment.PaymentTerminalPanel");
        PaymentTerminalView view = (PaymentTerminalView) terminals.getEditor();
        // Index 0: the access token field's label while Clover is chosen. Index 1: the text of the
        // device-search question.
        String[] shown = new String[2];
        Till.answer(w -> w instanceof JUserDialog, w -> {
            shown[1] = Till.all(w).stream().filter(c -> c instanceof JLabel).map(c -> ((JLabel) c).getText()).collect(Collectors.joining());
            Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick();
        });
        // Saves the terminal editor on the calling thread. It is used both inside and through
        // invokeAndWait.
        Runnable save = () -> {
            try {
                terminals.getBrowsable().saveData();
            } catch (BasicException e) {
                throw new IllegalStateException(e);
            }
        };
        // a new terminal has no POS rows yet: Clover's field named, then saved as Point Smart with no terminal id
        SwingUtilities.invokeAndWait(() -> {
            try {
                terminals.getBrowsable().actionInsert();
            } catch (BasicException e) {
                throw new IllegalStateException(e);
            }
            JComboBox<?> type = (JComboBox<?>) view.getMainComponent(DBTables.PaymentTerminalsTable.TYPE);
            // The type is chosen by enum ordinal, which assumes the combo lists ElectronicType in
            // declaration order.
            type.setSelectedIndex(ElectronicType.CLOVER.ordinal());
            // Read while Clover is chosen, because that type renames the access token field.
            shown[0] = Till.find(view.getPanelEditorField(DBTables.PaymentTerminalsTable.ACCESS_TOKEN), JLabel.class).getText();
            type.setSelectedIndex(ElectronicType.MP_POINT_SMART.ordinal());
            ((JTextField) view.getMainComponent(DBTables.PaymentTerminalsTable.NAME)).setText("Point");
            // Saved with no terminal id; the POS rows only appear once the terminal is saved.
            save.run();
        });
        // saved, it lists its branch's POS: this till ticked, the device searched (Yes), saved again
        JTextField id = (JTextField) view.getMainComponent(DBTables.PaymentTerminalsTable.TERMINAL_ID);
        SwingUtilities.invokeAndWait(() -> {
            // Ticks column 2 of row 0, this till's POS, in the terminal's POS table.
            Till.find(view, TableAssociatedPaymentTerminalPos.class).setValueAt(true, 0, 2);
            // The terminal id's extra button searches the device. Its question is answered Yes by
            // the handler above, which also records its text.
            view.getPanelEditorField(DBTables.PaymentTerminalsTable.TERMINAL_ID).getExtraButton().doClick();
        });
        // Up to 10 seconds for the device id to be filled in.
        for (int i = 0; i < 100 && id.getText().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The second save stores both the found terminal id and the ticked POS.
        SwingUtilities.invokeAndWait(save);
        ResultSet t = query("SELECT t.terminal_id, p.pos FROM payment_terminals t JOIN payment_terminals_by_pos p ON p.payment_terminal_id = t.id"
                + " WHERE t.type = 'MP_POINT_SMART'");
        // The Point Smart terminal was saved with device PAX_1 and bound to this host.
        assertEquals("PAX_1 " + host, t.getString(1) + " " + t.getString(2));
        assertTrue(shown[1].contains(host), shown[1]);
        // The Clover label must not be the bare key shown when no translation is found.
        assertNotEquals("label.supervisor.code", shown[0]);

        // The branch's button again: the maps dialog left with its close box gives the keys back to the
        // branch dialog, and that one, left the same way, to the screen.
        BranchPOSPanelTable panel = (BranchPOSPanelTable) till.open("ar.com.quabedex.pos.maintenance.BranchPOSPanelTable");
        // The private branch grid is read by reflection, because its button is clicked directly.
        Field f = BranchPOSPanelTable.class.getDeclaredField("branchEditor");
        f.setAccessible(true);
        JAbstractEditor branches = (JAbstractEditor) f.get(panel);
        // The active keyboard dispatcher, recorded at four moments: before the click, in the
        // chooser before and after the maps dialog, and after the click returns.
        List<KeyboardManager> keys = new CopyOnWriteArrayList<>();
        // In the chooser, Mercado Pago QR opens the maps dialog. After it closes, the chooser is
        // closed with its close box.
        Till.answer(w -> Till.find(w, CreateStoreOrPos.class) != null, w -> {
            keys.add(KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher());
            Till.findButton(w, "Mercado Pago QR").doClick();
            keys.add(KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher());
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        // The maps dialog is left with its close box, not OK, so no store is created.
        Till.answer(w -> w instanceof SearchAddressOnGoogleMaps, w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> {
            keys.add(KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher());
            branches.getTable().changeSelection(0, 0, false, false);
            Till.all(branches).stream().filter(c -> c instanceof JButton && ActionButtons.ELECTRONIC.getName()
                    .equals(((JButton) c).getAccessibleContext().getAccessibleName())).map(c -> (JButton) c).findFirst().get().doClick();
            keys.add(KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher());
        });
        // All four records taken means the chooser did show and was answered.
        assertEquals(4, keys.size());
        // Closing the maps dialog gave the keys back to the chooser.
        assertSame(keys.get(1), keys.get(2));
        // Closing the chooser gave the keys back to the screen.
        assertSame(keys.get(0), keys.get(3));
    }

    /** The first row of the screen's grid registered by its electronic payment button, Mercado Pago's; what the program said. */
    private static List<String> registerAtMercadoPago(String grid) throws Exception {
        // Returns the open maintenance screen; the grid is then read from it by reflection.
        BranchPOSPanelTable panel = (BranchPOSPanelTable) till.open("ar.com.quabedex.pos.maintenance.BranchPOSPanelTable");
        Field f = BranchPOSPanelTable.class.getDeclaredField(grid);
        f.setAccessible(true);
        JAbstractEditor editor = (JAbstractEditor) f.get(panel);
        List<String> told = new CopyOnWriteArrayList<>();
        // The store/POS chooser is answered by choosing Mercado Pago QR.
        Till.answer(w -> Till.find(w, CreateStoreOrPos.class) != null, w -> Till.findButton(w, "Mercado Pago QR").doClick());
        answerAll(told);
        // Queued, not waited on, so this thread can poll told while the click's dialogs run.
        SwingUtilities.invokeLater(() -> {
            editor.getTable().changeSelection(0, 0, false, false);
            Till.all(editor).stream().filter(c -> c instanceof JButton && ActionButtons.ELECTRONIC.getName()
                    .equals(((JButton) c).getAccessibleContext().getAccessibleName())).map(c -> (JButton) c).findFirst().get().doClick();
        });
        // Up to 30 seconds for the final message, marked "! ".
        for (int i = 0; i < 300 && told.stream().noneMatch(t -> t.startsWith("! ")); i++) {
            Thread.sleep(100);
        }
        // Any chooser still showing is closed with OK, so it doesn't take the next test's answers.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && Till.find(w, CreateStoreOrPos.class) != null) {
                SwingUtilities.invokeAndWait(() -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
            }
        }
        // All dialog labels in the order shown; questions are plain and the final message is
        // prefixed "! ".
        return told;
    }

    /** Questions answered Yes, until a message (which has only OK, marked "! ") is read. */
    private static void answerAll(List<String> told) {
        // The chooser is excluded, since it has its own handler.
        Till.answer(w -> w instanceof JUserDialog && Till.find(w, CreateStoreOrPos.class) == null, w -> {
            AbstractButton yes = Till.findButton(w, AppLocal.getIntString("Button.YES"));
            // Each label is recorded, prefixed "! " when the dialog has no Yes, meaning it is a
            // message.
            Till.all(w).stream().filter(c -> c instanceof JLabel).forEach(c -> told.add((yes == null ? "! " : "") + ((JLabel) c).getText()));
            if (yes != null) {
                // Re-registered before the click, so the dialog the Yes opens already has a
                // handler.
                answerAll(told);
            }
            (yes != null ? yes : Till.findButton(w, AppLocal.getIntString("Button.OK"))).doClick();
        });
    }

    @Test
    void aTicketIsPaidByCliSiTefPinPad() throws Exception {
        // The PinPad and Clover payers approve through NativeCliSiTefStandIn instead of an HTTP
        // operator call.
        pay("PinPad", NativeCliSiTefStandIn::approve, false);
        assertPaid("pinpad");
    }

    @Test
    void aTicketIsPaidByCliSiTefClover() throws Exception {
        pay("Clover", NativeCliSiTefStandIn::approve, false);
        assertPaid("clover");
    }

    /** MercadoPago's service subscription is not enabled: the cashier is told so and nothing is charged. */
    @Test
    @Order(1)
    void mercadoPagoIsRefusedWhileItsServiceIsNotEnabled() throws Exception {
        // The payment count before; a refused payment must add none.
        int payments = query("SELECT COUNT(*) FROM payments").getInt(1);
        String[] told = new String[1];
        // Keeps the refusal text only if the dialog shows exactly that message, then closes the
        // dialog.
        Till.answer(w -> w instanceof JUserDialog, w -> {
            told[0] = Till.all(w).stream().filter(c -> c instanceof JLabel).map(c -> ((JLabel) c).getText())
                    .filter(AppLocal.getIntString("message.electronicpayment.errorservicenotavailableornotenabled")::equals).findAny().orElse(null);
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        // The payer succeeds once the refusal was read. declined is true, so the payment dialog is
        // cancelled afterwards.
        pay("Mercado Pago QR", () -> told[0] != null, true);
        assertNotNull(told[0], "the refusal");
        assertEquals(payments, query("SELECT COUNT(*) FROM payments").getInt(1));
    }

    /** The service enabled (the stand-in's operator call), QR and Point charge the ticket once the payer pays; a card declined on the Point charges nothing. */
    @Test
    @Order(4)
    void aTicketIsPaidByMercadoPagoQrAndPoint() throws Exception {
        // Enables the service for both MercadoPago types on account 123, the opposite of the
        // refusal test that runs first.
        for (String type : new String[]{"mercadopago", "mercadopagopointsmart"}) {
            mercadopago.operator("_operator/companies/" + type + "/123");
        }
        // Device D1 is the terminal_id of the Point row inserted below, for account 123.
        mercadopago.operator("_operator/devices/D1?user_id=123");
        sql("INSERT INTO paymentmethods (id, name, active, paymenttype, subtype) VALUES ('mppoint', 'Mercado Pago Point', true, 'electronic', 'mercadopagopointsmart')");
        sql("INSERT INTO payment_terminals (id, type, terminal_id, name) VALUES ('T5', 'MP_POINT_SMART', 'D1', 'Point')");
        sql("INSERT INTO payment_terminals_by_pos (payment_terminal_id, pos) VALUES ('T5', '" + till.app().getHost() + "')");
        // QR goes first, on the ticket typed in pay(); its payment must be saved.
        pay("Mercado Pago QR", accepted(operator(mercadopago, "_operator/orders/last/approve")), false);
        assertPaid("mpqr");
        int tickets = query("SELECT COUNT(*) FROM tickets").getInt(1);
        // A rejected Point intent leaves the ticket open and unpaid, so no ticket is added.
        pay("Mercado Pago Point", accepted(operator(mercadopago, "_operator/intents/last/reject")), true);
        assertEquals(tickets, query("SELECT COUNT(*) FROM tickets").getInt(1));
        // The same open ticket, approved on the Point this time, must be saved with the mppoint
        // method.
        pay("Mercado Pago Point", accepted(operator(mercadopago, "_operator/intents/last/approve")), false);
        assertPaid("mppoint");
    }
}
