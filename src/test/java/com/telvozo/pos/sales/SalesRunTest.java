package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.cash.JCashMovement;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.pos.cashcontrol.JPanelCashControl;
import ar.com.quabedex.pos.cashcontrol.JTableCashMovement;
import ar.com.quabedex.pos.cashcontrol.JTableReceiptTypes;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.editor.JEditorCurrency;
import com.telvozo.editor.JEditorPercent;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.JPanelCloseMoney;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;
import com.telvozo.pos.sales.shared.JTicketSharedList;
import com.telvozo.pos.sales.shared.JTicketsBagShared;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.type.JRefundTicketTypeList;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The sales jobs from the program's start on a fresh database, in the order a day at the till
 * takes them: sales by code with quantities and discounts paid in cash, saved and printed on the
 * screen printer; a ticket parked and resumed; a closed ticket reprinted and refunded; cash in and
 * out, and the figures of the hub's cash control; the cash declared, the X report and the cash closed (also
 * from the menu before the sales screen was opened).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SalesRunTest {

    private static Till till;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        till = new Till("retail");
        till.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
    }

    private static ResultSet query(String sql) throws Exception {
        Statement s = till.sql.createStatement();
        ResultSet rs = s.executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    @Test
    @Order(0)
    void theCashClosedFromTheMenuBeforeTheSalesScreenIsPrinted() throws Exception {
        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        JPanelCloseMoney close = (JPanelCloseMoney) till.open("com.telvozo.pos.panels.JPanelCloseMoney");
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        SwingUtilities.invokeAndWait(() -> Till.findButton(close, AppLocal.getIntString("button.closecash")).doClick());
        assertTrue(Till.all(printer).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains("Cierre de caja")),
                "closing report printed");
        till.app().getDeviceTicket().getDevicePrinter("1").reset();
        // Back at the login: admin logs in again.
        Till.answer(w -> w instanceof JLoginDialog, w -> Till.login(w, "admin", "admin"));
        SwingUtilities.invokeLater(till.app()::showLogin);
        for (int i = 0; i < 300 && till.app().getAppUserView() == null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    @Order(1)
    void aSaleByCodePaidInCashIsSavedAndPrinted() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n2*7790002\n");
        assertEquals(2, sales.getActiveTicket().getLinesCount());
        assertEquals(231.5, sales.getActiveTicket().getTotal(), 1e-9);

        // '=' closes: the payment dialog comes with the cash tab at the total, OK pays it.
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");

        ResultSet t = query("SELECT t.ticketid, r.money, p.paymentmethod, p.total FROM tickets t JOIN receipts r ON r.id = t.id "
                + "JOIN payments p ON p.receipt = t.id");
        assertEquals(1, t.getInt(1));
        assertEquals(till.app().getActiveCashIndex(), t.getString(2));
        assertEquals("cash", t.getString(3));
        assertEquals(231.5, t.getDouble(4), 1e-9);
        assertEquals(31.5, query("SELECT SUM(amount) FROM taxlines").getDouble(1), 1e-9);
        assertEquals(0, sales.getActiveTicket().getLinesCount(), "a new ticket follows");

        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        assertTrue(Till.all(printer).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains("231")),
                "printed on the screen printer");
    }

    @Test
    @Order(2)
    void aLineDiscountAndAGeneralDiscountAreCharged() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n");
        // K: the next product goes through the line editor, where its discount is typed (-10 %).
        Till.type("k");
        assertTrue(sales.getPosFunctions().contains(PosFunctionsEnum.PLU_DISCOUNT));
        Till.answer(w -> w instanceof JProductLineEdit, w -> {
            JEditorPercent discount = Till.find(w, JEditorPercent.class);
            discount.activate();
            for (char c : "10-".toCharArray()) {
                discount.typeChar(c);
            }
            // The first OK leaves the discount for the next field, the second accepts.
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        Till.type("7790002\n");
        assertEquals(45.0, sales.getActiveTicket().getLine(1).getPrice(), 1e-9);
        // 10 * D: a general discount of 10 %, a line of -1 unit named after its function.
        Till.type("10*d");
        TicketLineInfo discount = sales.getActiveTicket().getLine(2);
        assertEquals("Descuento general 10%", discount.printName());
        assertEquals(-1.0, discount.getMultiply(), 1e-9);
        assertEquals((121.0 + 49.725) * 0.9, sales.getActiveTicket().getTotal(), 1e-9);

        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        ResultSet t = query("SELECT COUNT(*), SUM(l.units * l.price) FROM tickets t JOIN ticketlines l ON l.ticket = t.id WHERE t.ticketid = 2");
        assertEquals(3, t.getInt(1));
        assertEquals(145.0 - 14.5, t.getDouble(2), 1e-9);
    }

    @Test
    @Order(3)
    void aTicketIsParkedAndResumed() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790002\n");
        String parked = sales.getActiveTicket().getId();
        JTicketsBagShared bag = Till.find(sales, JTicketsBagShared.class);
        SwingUtilities.invokeAndWait(bag::createNewTicket);
        assertEquals(0, sales.getActiveTicket().getLinesCount());
        assertEquals(1, query("SELECT COUNT(*) FROM sharedtickets WHERE id = '" + parked + "'").getInt(1));

        Till.answer(w -> w instanceof JTicketSharedList, w -> {
            Till.find(w, JList.class).setSelectedIndex(0);
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(bag::listTickets);
        for (int i = 0; i < 100 && !parked.equals(sales.getActiveTicket().getId()); i++) {
            Thread.sleep(100);
        }
        assertEquals(parked, sales.getActiveTicket().getId());
        assertEquals("P2", sales.getActiveTicket().getLine(0).getProductID());
    }

    @Test
    @Order(4)
    void aLineIsVoidedWithTheMinusKeyAndTheTicketCancelledWithF11() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n");
        String id = sales.getActiveTicket().getId();
        int lines = sales.getActiveTicket().getLinesCount();
        double total = sales.getActiveTicket().getTotal();
        // '-': the next product voids its sale, a line of negative units.
        Till.type("-7790001\n");
        assertEquals(lines + 1, sales.getActiveTicket().getLinesCount());
        assertEquals(-1.0, sales.getActiveTicket().getLine(lines).getMultiply(), 1e-9);
        assertEquals(total - 121.0, sales.getActiveTicket().getTotal(), 1e-9);

        // F11 on a ticket with lines asks, and YES cancels it: kept as a void ticket, a new one follows.
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);
        assertEquals(0, sales.getActiveTicket().getLinesCount());
        assertEquals(lines + 1, query("SELECT COUNT(*) FROM void_ticketlines WHERE ticket = '" + id + "'").getInt(1));
    }

    @Test
    @Order(5)
    void aClosedTicketIsReprintedAndRefunded() throws Exception {
        JPanelTicketEdits edits = (JPanelTicketEdits) till.open("com.telvozo.pos.sales.JPanelTicketEdits");
        assertSame(edits, XPos.getTicketView(), "the sales panel in use is the one shown");
        JTicketsBagTicket bag = Till.find(edits, JTicketsBagTicket.class);
        Till.answer(w -> w instanceof JClosedTicketSelector, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        SwingUtilities.invokeAndWait(bag::findTicket);
        // The ticket with the discounts, read back as it was charged.
        TicketInfo origin = edits.getActiveTicket();
        assertEquals(2, origin.getTicketId());
        assertEquals((121.0 + 49.725) * 0.9, origin.getTotal(), 1e-9);

        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        int printed = Till.all(printer).size();
        SwingUtilities.invokeAndWait(() -> Till.findButton(bag, AppLocal.getIntString("button.print")).doClick());
        assertTrue(Till.all(printer).size() > printed, "reprinted");

        // Refund: a credit note picked among those allowed, its lines taken from the original.
        Till.answer(w -> w instanceof JRefundTicketTypeList, w -> {
            Till.find(w, JList.class).setSelectedIndex(0);
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> Till.findButton(bag, AppLocal.getIntString("button.refund")).doClick());
        TicketInfo refund = edits.getActiveTicket();
        assertTrue(refund.getReceiptTypeInfo().isCredit());
        // The ticket is refunded whole: one button takes all its lines, units negated.
        JTicketCatalogLines lines = Till.find(edits, JTicketCatalogLines.class);
        SwingUtilities.invokeAndWait(() -> Till.all(lines).stream().filter(c -> c instanceof JButton && c.isShowing())
                .map(JButton.class::cast).findFirst().get().doClick());
        assertEquals(origin.getLinesCount(), refund.getLinesCount());
        assertEquals(-origin.getTotal(), refund.getTotal(), 1e-9);

        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        ResultSet t = query("SELECT t.receipt_type, p.total FROM tickets t JOIN payments p ON p.receipt = t.id WHERE t.id = '" + refund.getId() + "'");
        assertEquals("10", t.getString(1));
        assertEquals(-origin.getTotal(), t.getDouble(2), 0.005);
    }

    /** The cash movement dialog: its first type, then the amount and the confirmation. */
    private static void answerCashMovement(String amount) {
        Till.answer(w -> w instanceof JCashMovement, w -> Till.findButton(w, AppLocal.getIntString("Button.NEXT")).doClick());
        answerAmount(amount);
    }

    /** The amount typed in the cash tab of the payment dialog, then the confirmation. */
    private static void answerAmount(String amount) {
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            JEditorCurrency tendered = Till.find(w, JEditorCurrency.class);
            for (char c : amount.toCharArray()) {
                tendered.typeChar(c);
            }
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
    }

    @Test
    @Order(6)
    void cashIsPutInAndTakenOut() throws Exception {
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        answerCashMovement("500");
        Till.key(KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
        answerCashMovement("200");
        Till.key(KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
        // Money taken out counts against the till.
        ResultSet t = query("SELECT string_agg(cm.cashmovementtype || ' ' || p.total, ', ' ORDER BY p.total) FROM cashmovement cm "
                + "JOIN payments p ON p.receipt = cm.receipt WHERE p.paymentmethod = 'cash'");
        assertEquals("out -200, in 500", t.getString(1));
        // F9 and F10: the change fund and the supplier payment, each with its movement's type (left unsaved here).
        List<Object> types = new ArrayList<>();
        for (int key : new int[] {KeyEvent.VK_F9, KeyEvent.VK_F10}) {
            Till.answer(w -> w instanceof JCashMovement, w -> {
                types.add(Till.find(w, JComboBox.class).getSelectedItem().toString());
                Till.findButton(w, AppLocal.getIntString("Button.Cancel")).doClick();
            });
            Till.key(key, KeyEvent.CHAR_UNDEFINED);
        }
        assertEquals(List.of("Ingreso de cambio", "Pago a proveedor"), types);
    }

    @Test
    @Order(7)
    void theHubCashControlShowsTheSessionsFigures() throws Exception {
        // The till registered as a POS of its branch, as the maintenance screen saves it.
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO branch (id, name) VALUES ('B1', 'Sucursal')");
            s.execute("INSERT INTO pos (id, name, branch) VALUES ('TEST01', 'Caja 1', 'B1')");
        }
        JPanelCashControl control = (JPanelCashControl) till.open("ar.com.quabedex.pos.cashcontrol.JPanelCashControl");
        // Two sales and the refund of the second, each at its price with taxes.
        JTableReceiptTypes receipts = Till.find(control, JTableReceiptTypes.class);
        assertEquals(231.5 + 153.6525 - 153.6525, receipts.getAmountTotal(), 0.005);
        JTableCashMovement movements = Till.find(control, JTableCashMovement.class);
        assertEquals(2, movements.getRowCount());
        assertEquals(300.0, movements.getAmountTotal(), 1e-9);
    }

    @Test
    @Order(8)
    void cashIsDeclaredReportedAndClosed() throws Exception {
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        String cash = till.app().getActiveCashIndex();
        // F4: what the drawer holds, declared per payment method.
        answerAmount("900");
        Till.key(KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);
        assertEquals(900.0, query("SELECT SUM(total) FROM cashdeclaration WHERE money = '" + cash + "'").getDouble(1), 1e-9);

        // F5: the X report, printed.
        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        int printed = Till.all(printer).size();
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
        assertTrue(Till.all(printer).size() > printed, "X report printed");

        // The cash close screen of the menu shows the session and closes it; the till goes back to login.
        JPanelCloseMoney close = (JPanelCloseMoney) till.open("com.telvozo.pos.panels.JPanelCloseMoney");
        PaymentsModel totals = close.getPaymentsModel();
        // Two sales, the refund of the second, 500 in and 200 out; 900 declared.
        assertEquals(231.5 + 500.0 - 200.0, totals.getTotal(), 0.005);
        assertEquals(300.0, totals.getCashMovementsTotal(), 1e-9);
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        SwingUtilities.invokeAndWait(() -> Till.findButton(close, AppLocal.getIntString("button.closecash")).doClick());
        assertTrue(query("SELECT dateend IS NOT NULL FROM closedcash WHERE money = '" + cash + "'").getBoolean(1));
        assertTrue(!cash.equals(till.app().getActiveCashIndex()), "a new cash session");
        assertTrue(Till.all(printer).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains("Cierre de caja")),
                "closing report printed");
    }
}
