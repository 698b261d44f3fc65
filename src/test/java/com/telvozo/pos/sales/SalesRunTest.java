package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.cash.JCashMovement;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;
import ar.com.quabedex.pos.cashcontrol.JPanelCashControl;
import ar.com.quabedex.pos.cashcontrol.JTableCashMovement;
import ar.com.quabedex.pos.cashcontrol.JTableReceiptTypes;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.security.login.JLoginDialog;

import com.telvozo.data.gui.JTextFieldDateEditor;
import com.telvozo.editor.JEditorCurrency;
import com.telvozo.editor.JEditorPercent;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.panels.JPanelCloseMoney;
import com.telvozo.pos.panels.JTicketsFinder;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.pricelist.JPriceList;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;
import com.telvozo.pos.sales.shared.JTicketsBagShared;
import com.telvozo.pos.ticket.JUserList;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.type.JRefundTicketTypeList;
import com.telvozo.pos.ticket.type.JTicketTypeList;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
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
 * The sales jobs from the program's start on a fresh database, in the order a day at the till
 * takes them: sales by code with quantities and discounts paid in cash, saved and printed on the
 * screen printer; a ticket parked and resumed; a closed ticket reprinted and refunded (a Factura B too);
 * cash in and out, and the figures of the hub's cash control; the cash declared, the X report and the cash
 * closed (also from the menu before the sales screen was opened).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SalesRunTest {

    private static Till till;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        till = new Till("retail");
        // The quick keys of Keyboard.Ticket (F2...) take the modifier of the configuration screen.
        try (FileWriter out = new FileWriter(till.config, true)) {
            out.write("quick.key.modifier=CTRL\n");
        }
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
        // The close leaves the user's view on the event queue, before the login: past both, wait for the login.
        SwingUtilities.invokeAndWait(() -> { });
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

        // '=' closes: the payment dialog comes with the cash tab at the total; 300 tendered shows the change, OK pays it.
        List<String> shown = new ArrayList<>();
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            JEditorCurrency tendered = Till.find(w, JEditorCurrency.class);
            for (char c : "300".toCharArray()) {
                tendered.typeChar(c);
            }
            Till.all(w).stream().filter(c -> c instanceof JLabel && c.isShowing()).forEach(c -> shown.add(((JLabel) c).getText()));
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        Till.type("=");
        assertTrue(shown.contains(Formats.CURRENCY.formatValue(68.5)), shown.toString());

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
        // CTRL+K (the quick-key modifier): the next product goes through the line editor, where its discount is typed (-10 %).
        Till.key(KeyEvent.VK_K, 'k', InputEvent.CTRL_DOWN_MASK);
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
        // 10 * CTRL+D: a general discount of 10 %, a line of -1 unit named after its function.
        Till.type("10*");
        Till.key(KeyEvent.VK_D, 'd', InputEvent.CTRL_DOWN_MASK);
        TicketLineInfo discount = sales.getActiveTicket().getLine(2);
        assertEquals("Descuento general 10%", discount.printName());
        assertEquals(-1.0, discount.getMultiply(), 1e-9);
        // (121 + 49,725) * 0,9 in cents: net 130,50, IVA 21 % 18,90, IVA 10,5 % 4,2525 taken as 4,25.
        assertEquals(130.5 + 18.9 + 4.25, sales.getActiveTicket().getTotal(), 1e-9);

        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        ResultSet t = query("SELECT COUNT(*), SUM(l.units * l.price) FROM tickets t JOIN ticketlines l ON l.ticket = t.id WHERE t.ticketid = 2");
        assertEquals(3, t.getInt(1));
        assertEquals(145.0 - 14.5, t.getDouble(2), 1e-9);
    }

    @Test
    @Order(3)
    void aTicketThatCannotBeParkedStaysOnTheScreen() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790002\n");
        String id = sales.getActiveTicket().getId();
        int lines = sales.getActiveTicket().getLinesCount();
        // The database refuses the save: the error is shown and the ticket, its lines too, kept on the screen.
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        till.sql.createStatement().execute("ALTER TABLE sharedtickets RENAME TO sharedtickets_off");
        try {
            SwingUtilities.invokeAndWait(sales::newTicket);
        } finally {
            till.sql.createStatement().execute("ALTER TABLE sharedtickets_off RENAME TO sharedtickets");
        }
        assertEquals(id, sales.getActiveTicket().getId());
        assertEquals(lines, sales.getActiveTicket().getLinesCount());
    }

    @Test
    @Order(4)
    void aTicketIsParkedAndResumed() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790002\n");
        String parked = sales.getActiveTicket().getId();
        JTicketsBagShared bag = Till.find(sales, JTicketsBagShared.class);
        SwingUtilities.invokeAndWait(bag::createNewTicket);
        assertEquals(0, sales.getActiveTicket().getLinesCount());
        assertEquals(1, query("SELECT COUNT(*) FROM sharedtickets WHERE id = '" + parked + "'").getInt(1));

        Till.takeBack(sales, parked);
        assertEquals("P2", sales.getActiveTicket().getLine(0).getProductID());
    }

    @Test
    @Order(5)
    void aLineIsVoidedWithTheMinusKeyAndTheTicketCancelledWithF11() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // '-' then a code not on the ticket, then one sold in other units: each refused with its message's text; DEL clears.
        List<String> said = new ArrayList<>();
        for (String keys : new String[] {"-7790001\n", "2*7790001\n-7790001\n"}) {
            Till.answer(w -> w instanceof JUserDialog, w -> {
                Till.all(w).stream().filter(c -> c instanceof JLabel).forEach(c -> said.add(((JLabel) c).getText()));
                Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
            });
            Till.type(keys);
            Till.key(KeyEvent.VK_DELETE, '\u007f');
        }
        assertTrue(said.contains(AppLocal.getIntString("error.exceededunitssold")) && said.contains(AppLocal.getIntString("message.cancelpluvoidnotmatches")), said.toString());
        Till.type("7790001\n");
        String id = sales.getActiveTicket().getId();
        int lines = sales.getActiveTicket().getLinesCount();
        double total = sales.getActiveTicket().getTotal();
        // '=' then Cancelar: the lines changed after it are still totalled.
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.cancel")).doClick());
        Till.type("=");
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
    @Order(6)
    void aClosedTicketIsReprintedAndRefunded() throws Exception {
        JPanelTicketEdits edits = (JPanelTicketEdits) till.open("com.telvozo.pos.sales.JPanelTicketEdits");
        assertSame(edits, XPos.getTicketView(), "the sales panel in use is the one shown");
        JTicketsBagTicket bag = Till.find(edits, JTicketsBagTicket.class);
        // Buscar: the receipts finder, by number; a key typed in it reaches not the screen's input behind it.
        double[] typedBehind = {-1};
        Till.answer(w -> w instanceof JTicketsFinder && w.isActive(), w -> {
            KeyboardManagerEventDispatcher.getInstance().getCurrentDispatcher().processKey(new KeyEvent(w, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_2, '2'));
            typedBehind[0] = edits.getInputValue();
            Till.find(w, JTextField.class).setText("2");
            Till.findButton(w, AppLocal.getIntString("button.executefilter")).doClick();
            Till.find(w, JList.class).setSelectedIndex(0);
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(bag::findTicket);
        assertEquals(0.0, typedBehind[0], 1e-9);
        // The ticket with the discounts, read back as it was charged.
        TicketInfo origin = edits.getActiveTicket();
        assertEquals(2, origin.getTicketId());
        assertEquals(130.5 + 18.9 + 4.25, origin.getTotal(), 1e-9);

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

        // A Factura B, electronic as shipped, on this till without web services: sold and refunded the
        // same way, as its credit note B, under no CAEA.
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        answerList(JTicketTypeList.class, "Factura B");
        SwingUtilities.invokeAndWait(sales.m_jTicketType::doClick);
        Till.type("7790001\n");
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        ResultSet creditB = till.consultAndRefund("");
        assertEquals("Nota de Credito B", creditB.getString(1));
        assertEquals(121.0, creditB.getDouble(4), 0.005);
        assertEquals(0, query("SELECT COUNT(*) FROM tickets_caea").getInt(1));
    }

    /** The item of the list dialog shown as the text given, accepted. */
    private static void answerList(Class<?> dialog, String text) {
        Till.answer(dialog::isInstance, w -> {
            @SuppressWarnings("unchecked")
            JList<Object> list = Till.find(w, JList.class);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (text.equals(((JLabel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)).getText())) {
                    list.setSelectedIndex(i);
                }
            }
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
    }

    @Test
    @Order(7)
    void anOfferIsChargedOnAnotherPriceListWithASellerAndManualReceiptData() throws Exception {
        // As their screens save them: an offer of two breads at 80 % for today, a second price list,
        // a seller, and the manual receipt load switched on.
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO offers (id, name, apply, type_id, startdate, enddate, active) VALUES "
                    + "('O1', '2 panes', 'ticket', 'product', CURRENT_DATE, CURRENT_DATE, true)");
            s.execute("INSERT INTO offers_det (id, offer_id, item_id, compare, multiply, percent, value, product) VALUES "
                    + "('D1', 'O1', 'P2', 'EQUALS_THAN', 2, 0.8, 0, 'P2')");
            s.execute("INSERT INTO pricelist (id, name, active, listorder) VALUES ('2', 'Mayorista', true, 2)");
            s.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('P2', '2', 40)");
            s.execute("INSERT INTO categories (id, name) VALUES ('C1', 'Panaderia')");
            s.execute("UPDATE products SET category = 'C1' WHERE id = 'P2'");
            s.execute("INSERT INTO people (id, name, role, visible) VALUES ('V1', 'Vendedor', '0', true)");
            s.execute("INSERT INTO functions (id, name, supervise, crossover, active) VALUES ('MANUAL_RECEIPT_LOAD', 'Carga manual', false, false, true)");
        }
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // CTRL+L and CTRL+U of Keyboard.Ticket: the price list and the seller of the ticket.
        answerList(JPriceList.class, "Mayorista");
        Till.key(KeyEvent.VK_L, 'l', InputEvent.CTRL_DOWN_MASK);
        answerList(JUserList.class, "Vendedor");
        Till.key(KeyEvent.VK_U, 'u', InputEvent.CTRL_DOWN_MASK);
        Till.type("2*7790002\n");
        assertEquals(40.0, sales.getActiveTicket().getLine(0).getPrice(), 1e-9);
        String id = sales.getActiveTicket().getId();

        // Closing asks the manual receipt's date and number, then the payment dialog charges the offer.
        Till.answer(w -> w instanceof JPanelReceiptManual, w -> {
            Till.all(w).stream().filter(c -> c instanceof JTextFieldDateEditor && c.isVisible()).findFirst()
                    .ifPresent(c -> ((JTextFieldDateEditor) c).setText(Formats.DATE.formatValue(new Date())));
            List<Component> number = Till.all(w).stream().filter(c -> c.getClass() == JFormattedTextField.class)
                    .sorted(Comparator.comparingInt(Component::getX)).collect(Collectors.toList());
            ((JFormattedTextField) number.get(0)).setText("00002");
            ((JFormattedTextField) number.get(1)).setText("00000123");
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        ResultSet t = query("SELECT t.ticketid, t.emitter, t.person, (SELECT SUM(total) FROM payments WHERE receipt = t.id), "
                + "(SELECT COUNT(*) FROM ticketlines WHERE ticket = t.id), (SELECT SUM(units * price) FROM ticketlines WHERE ticket = t.id) "
                + "FROM tickets t WHERE t.id = '" + id + "'");
        assertEquals(123, t.getInt(1));
        assertEquals(2, t.getInt(2));
        assertEquals("V1", t.getString(3));
        // Two breads at 44.20 less 20 %, the offer saved as a line of its own.
        assertEquals(88.4 * 0.8, t.getDouble(4), 1e-9);
        assertEquals(2, t.getInt(5));
        assertEquals(80.0 * 0.8, t.getDouble(6), 1e-9);

        // The bread pressed in the catalog after CTRL+L is sold at the ticket's list too (40, not General's 50); F11 drops it.
        answerList(JPriceList.class, "Mayorista");
        Till.key(KeyEvent.VK_L, 'l', InputEvent.CTRL_DOWN_MASK);
        SwingUtilities.invokeAndWait(() -> Till.all(sales).stream().filter(c -> c instanceof JButton && ((JButton) c).getText().contains("Pan lactal"))
                .map(JButton.class::cast).findFirst().get().doClick());
        assertEquals(40.0, sales.getActiveTicket().getLine(0).getPrice(), 1e-9);
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    @Order(8)
    void aSubtotalTypedInTheLineEditorIsSharedAmongTheUnits() throws Exception {
        // A free PLU, with no price of its own: 3 of it sold by code open the line editor.
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO products (id, reference, code, name, pricesell, taxcat, type) VALUES ('P3', '1003', '7790003', 'Varios', 0, '000', 'FREE_PLU')");
            s.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P3', 'IVA21')");
        }
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.answer(w -> w instanceof JProductLineEdit, w -> {
            // Its amounts in order: price, price with tax, subtotal; 363 typed in the subtotal, OK accepts.
            JEditorCurrency subtotal = Till.all(w).stream().filter(c -> c instanceof JEditorCurrency).map(JEditorCurrency.class::cast).toList().get(2);
            subtotal.activate();
            try {
                for (char c : "363".toCharArray()) {
                    subtotal.typeChar(c);
                }
                Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
            } finally {
                // An editor that fails is left with Cancel: nothing sold.
                if (w.isShowing()) {
                    Till.findButton(w, AppLocal.getIntString("Button.Cancel")).doClick();
                }
            }
        });
        Till.type("3*7790003\n");
        // 363 for 3 units with IVA 21 %: 100 net each.
        assertEquals(363.0, sales.getActiveTicket().getTotal(), 1e-9);
        assertEquals(100.0, sales.getActiveTicket().getLine(0).getPrice(), 1e-9);
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);
    }

    @Test
    @Order(9)
    void aSelectedPackRowIsVoidedWhole() throws Exception {
        // A six-pack's code (an additional code of quantity 6) sells 6 units on one row.
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO products (id, reference, code, name, pricesell, taxcat) VALUES ('P4', '1004', '7790004', 'Agua', 10, '000')");
            s.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P4', 'IVA21')");
            s.execute("INSERT INTO products_codes (product, code, quantity) VALUES ('P4', '7790014', 6)");
        }
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790014\n");
        assertEquals(6.0, sales.getActiveTicket().getLine(0).getMultiply(), 1e-9);
        // The row selected and deleted: voided by a line of -6 (a void of more than was sold would be refused).
        String refused = AppLocal.getIntString("error.exceededunitssold");
        Till.answer(w -> Till.all(w).stream().anyMatch(c -> c instanceof JLabel && refused.equals(((JLabel) c).getText())),
                w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        SwingUtilities.invokeAndWait(() -> Till.find(sales, JTicketLines.class).setSelectedIndex(0));
        SwingUtilities.invokeAndWait(sales::deleteCurrentTicketLine);
        // F11 drops the ticket first, so that a failed check leaves none behind.
        TicketInfo ticket = sales.getActiveTicket();
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);
        assertEquals(2, ticket.getLinesCount());
        assertEquals(-6.0, ticket.getLine(1).getMultiply(), 1e-9);
        assertEquals(0.0, ticket.getTotal(), 1e-9);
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
            // Added to the list, then accepted: counted once.
            Till.findButton(w, AppLocal.getIntString("button.add")).doClick();
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
    }

    @Test
    @Order(10)
    void cashIsPutInAndTakenOut() throws Exception {
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        answerCashMovement("500");
        Till.key(KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        answerCashMovement("200");
        Till.key(KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        // Money taken out counts against the till.
        ResultSet t = query("SELECT string_agg(cm.cashmovementtype || ' ' || p.total, ', ' ORDER BY p.total) FROM cashmovement cm "
                + "JOIN payments p ON p.receipt = cm.receipt WHERE p.paymentmethod = 'cash'");
        assertEquals("out -200, in 500", t.getString(1));
        // C and F10: the change fund and the supplier payment, each with its movement's type (left unsaved here).
        List<Object> types = new ArrayList<>();
        for (int key : new int[] {KeyEvent.VK_C, KeyEvent.VK_F10}) {
            Till.answer(w -> w instanceof JCashMovement, w -> {
                types.add(Till.find(w, JComboBox.class).getSelectedItem().toString());
                Till.findButton(w, AppLocal.getIntString("Button.Cancel")).doClick();
            });
            Till.key(key, key == KeyEvent.VK_C ? 'c' : KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        }
        assertEquals(List.of("Ingreso de cambio", "Pago a proveedor"), types);
    }

    @Test
    @Order(11)
    void theHubCashControlShowsTheSessionsFigures() throws Exception {
        // The till registered as a POS of its branch, as the maintenance screen saves it.
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO branch (id, name) VALUES ('B1', 'Sucursal')");
            s.execute("INSERT INTO pos (id, name, branch) VALUES ('TEST01', 'Caja 1', 'B1')");
        }
        JPanelCashControl control = (JPanelCashControl) till.open("ar.com.quabedex.pos.cashcontrol.JPanelCashControl");
        // Three sales and the refund of the second, each at its price with taxes.
        JTableReceiptTypes receipts = Till.find(control, JTableReceiptTypes.class);
        assertEquals(231.5 + 153.65 - 153.65 + 70.72, receipts.getAmountTotal(), 0.005);
        JTableCashMovement movements = Till.find(control, JTableCashMovement.class);
        assertEquals(2, movements.getRowCount());
        assertEquals(300.0, movements.getAmountTotal(), 1e-9);
    }

    @Test
    @Order(12)
    void cashIsDeclaredReportedAndClosed() throws Exception {
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        String cash = till.app().getActiveCashIndex();
        // F4: what the drawer holds, declared per payment method.
        answerAmount("900");
        Till.key(KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        assertEquals(900.0, query("SELECT SUM(total) FROM cashdeclaration WHERE money = '" + cash + "'").getDouble(1), 1e-9);

        // F5: the X report, printed.
        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        int printed = Till.all(printer).size();
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        Till.key(KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED, InputEvent.CTRL_DOWN_MASK);
        assertTrue(Till.all(printer).size() > printed, "X report printed");

        // The cash close screen of the menu shows the session and closes it; the till goes back to login.
        JPanelCloseMoney close = (JPanelCloseMoney) till.open("com.telvozo.pos.panels.JPanelCloseMoney");
        PaymentsModel totals = close.getPaymentsModel();
        // Three sales, the refund of the second, 500 in and 200 out; 900 declared.
        assertEquals(231.5 + 70.72 + 500.0 - 200.0, totals.getTotal(), 0.005);
        assertEquals(300.0, totals.getCashMovementsTotal(), 1e-9);
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        SwingUtilities.invokeAndWait(() -> Till.findButton(close, AppLocal.getIntString("button.closecash")).doClick());
        assertTrue(query("SELECT dateend IS NOT NULL FROM closedcash WHERE money = '" + cash + "'").getBoolean(1));
        assertTrue(!cash.equals(till.app().getActiveCashIndex()), "a new cash session");
        assertTrue(Till.all(printer).stream().anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().contains("Cierre de caja")),
                "closing report printed");
    }
}
