package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.cash.CashMovementTypesEnum;
import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JUserDialog;
import ar.com.quabedex.payment.selector.JPlanSelector;
import ar.com.quabedex.perception.PerceptionView;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.telvozo.editor.JEditorCurrency;
import com.telvozo.editor.JEditorString;
import com.telvozo.editor.JEditorStringNumber;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.customers.CustomersPayment;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.payment.JPaymentSelectCustomer;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.sales.retail.JPanelTicketRetail;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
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
 * Customers and the other payment tabs from the program's start: a customer found by card on the
 * account screen; sales to a customer with a perception: on his account under its minimum, in cash
 * over it and past its date; sales paid by card entered by hand,
 * and by voucher, free and cheque; an unknown code refused, named in the message; the functions
 * the administrator's role grants; the account payment dialog starting its tab on the debt.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class AccountRunTest {

    private static Till till;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        till = new Till("retail");
        till.start();
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO customers (id, searchkey, taxid, name, taxcategory, card, maxdebt, curdebt, visible, idtype, type) "
                    + "VALUES ('C1', 'C1', '20111111112', 'Juan Perez', '9', 'C0001', 1000, 100, true, '3', 'customer')");
            // An IVA perception (AFIP code 06) of 3 % on both IVA rates, minimum 2, given to C1 from today, as the screens save them.
            s.execute("INSERT INTO taxes (id, name, rate, type, ispercent, govt_id) VALUES ('PERC3', 'Perc IVA 3', 0.03, 'PERC', true, '06')");
            s.execute("INSERT INTO perceptions (id, name, enrollmentstatus, perceptionindex, minimumamount, taxablebasisindex, taxid, rg, "
                    + "applicationtype) VALUES ('1', 'Perc IVA', 'I', 0.03, 2, 1, 'PERC3', '2408', 'GENERAL')");
            s.execute("INSERT INTO perceptions_taxes (perceptionid, taxid, rate) VALUES ('1', 'IVA21', 3), ('1', 'IVA105', 3)");
            s.execute("INSERT INTO customers_perceptions (customer, perception, type, datefrom) VALUES ('C1', '1', 'Z', CURRENT_DATE)");
        }
    }

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
    }

    private static ResultSet query(String sql) throws Exception {
        ResultSet rs = till.sql.createStatement().executeQuery(sql);
        assertTrue(rs.next(), sql);
        return rs;
    }

    /** The payment dialog on the tab with this label, OK. */
    private static void payWith(String tab) {
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.payWith(w, tab));
    }

    /** Typed in the tab with this label, then added to the payments. */
    private static void add(Window w, String tab, String amount) {
        JTabbedPane tabs = Till.find(w, JTabbedPane.class);
        tabs.setSelectedIndex(tabs.indexOfTab(AppLocal.getIntString(tab)));
        JEditorCurrency tendered = Till.find((Container) tabs.getSelectedComponent(), JEditorCurrency.class);
        for (char c : amount.toCharArray()) {
            tendered.typeChar(c);
        }
        Till.findButton(w, AppLocal.getIntString("button.add")).doClick();
    }

    @Test
    @Order(1)
    void theAccountScreenFindsTheCustomerByCard() throws Exception {
        CustomersPayment screen = (CustomersPayment) till.open("com.telvozo.pos.customers.CustomersPayment");
        SwingUtilities.invokeAndWait(() -> {
            JEditorString card = Till.find(screen, JEditorString.class);
            for (char c : "C0001".toCharArray()) {
                card.typeChar(c);
            }
            Till.find(card.getParent(), JButton.class).doClick();
        });
        assertTrue(Till.all(screen).stream().anyMatch(c -> c instanceof JTextField && "Juan Perez".equals(((JTextField) c).getText())));
        // Paying into the account is a module of the licence (customer_current_accounts): off here.
        assertFalse(Till.findButton(screen, AppLocal.getIntString("button.pay")).isVisible());
        assertFalse(Till.findButton(screen, AppLocal.getIntString("button.refund")).isVisible());
    }

    /** Juan Perez picked in the customer finder for the ticket on the screen. */
    private static void pickCustomer(JPanelTicketRetail sales) throws Exception {
        Till.answer(w -> w instanceof JCustomerFinder, w -> {
            // Juan Perez, after Consumidor Final.
            JList<?> list = Till.find(w, JList.class);
            list.setSelectedIndex(list.getModel().getSize() - 1);
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        // A registered taxpayer: the ticket is reopened as his first receipt type, shown on its button.
        Till.answer(w -> w instanceof JUserDialog, w -> Till.findButton(w, AppLocal.getIntString("Button.YES")).doClick());
        SwingUtilities.invokeAndWait(sales::findCustomer);
        assertEquals("C1", sales.getActiveTicket().getCustomerId());
        assertEquals("Factura A", sales.getActiveTicket().getReceiptTypeInfo().getName());
        assertEquals("Factura A", sales.m_jTicketType.getText());
    }

    @Test
    @Order(2)
    void aSaleOnTheCustomersAccountRaisesItsDebt() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790002\n");
        pickCustomer(sales);
        payWith("tab.debt");
        Till.type("=");
        // His perception, 1.50 on 50, is under its minimum: none is charged or saved.
        ResultSet t = query("SELECT curdebt, (SELECT COUNT(*) FROM ticketlines) FROM customers WHERE id = 'C1'");
        assertEquals(100.0 + 55.25, t.getDouble(1), 1e-9);
        assertEquals(1, t.getInt(2));
        // Over it (3 on 100) the payment dialog charges it, shown in the perception dialog, and the ticket keeps its line and tax line.
        Till.type("7790001\n");
        pickCustomer(sales);
        List<String> shown = new ArrayList<>();
        Till.answer(w -> w instanceof PerceptionView, w -> {
            Till.all(w).stream().filter(c -> c instanceof JTextField).forEach(c -> shown.add(((JTextField) c).getText()));
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        payWith("tab.cash");
        Till.type("=");
        t = query("SELECT l.description || ' ' || round(l.price::numeric, 2) || ' ' || x.perceptionid || ' ' || round(x.base::numeric, 2) || ' ' "
                + "|| round(x.amount::numeric, 2) || ' ' || (SELECT round(SUM(total)::numeric, 2) FROM payments WHERE receipt = l.ticket) "
                + "FROM ticketlines l INNER JOIN taxlines x ON x.receipt = l.ticket AND x.line = l.line WHERE x.taxid = 'PERC3'");
        assertEquals("Perc IVA 3.00 1 100.00 3.00 124.00", t.getString(1));
        assertEquals(Formats.CURRENCY.formatValue(3.0), shown.get(1));
        // Its credit note gives all of it back, the perception with its id.
        assertEquals(124.0, till.consultAndRefund("Juan Perez").getDouble(4), 1e-9);
        assertEquals("1 -100.00 -3.00", query("SELECT perceptionid || ' ' || round(base::numeric, 2) || ' ' || round(amount::numeric, 2) FROM taxlines "
                + "WHERE taxid = 'PERC3' AND receipt = (SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)").getString(1));
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        // Right after a sale whose offer was charged (two breads at 80 %), his perception is worked out on his sale alone: 3 % of 150.
        till.sql.createStatement().execute("INSERT INTO offers (id, name, apply, type_id, startdate, enddate, active) VALUES "
                + "('O1', '2 panes', 'ticket', 'product', CURRENT_DATE, CURRENT_DATE, true); INSERT INTO offers_det (id, offer_id, item_id, "
                + "compare, multiply, percent, value, product) VALUES ('D1', 'O1', 'P2', 'EQUALS_THAN', 2, 0.8, 0, 'P2')");
        Till.type("2*7790002\n");
        payWith("tab.cash");
        Till.type("=");
        Till.type("7790001\n7790002\n");
        pickCustomer(sales);
        Till.answer(w -> w instanceof PerceptionView, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        payWith("tab.cash");
        Till.type("=");
        assertEquals("180.75", query("SELECT SUM(total)::text FROM payments WHERE receipt = "
                + "(SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)").getString(1));
        // Past its "to" date it is charged no more.
        till.sql.createStatement().execute("UPDATE customers_perceptions SET dateto = CURRENT_DATE - 1");
        Till.type("7790001\n");
        pickCustomer(sales);
        payWith("tab.cash");
        Till.type("=");
        assertEquals("121.00", query("SELECT round(SUM(total)::numeric, 2) FROM payments WHERE receipt = "
                + "(SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)").getString(1));
        // Yerba and the two breads of the offer, read back in the consult: refunded whole as charged, not Yerba alone.
        Till.type("7790001\n2*7790002\n");
        payWith("tab.cash");
        Till.type("=");
        assertEquals(121 + 88.4, till.consultAndRefund("").getDouble(4), 0.005);
    }

    @Test
    @Order(3)
    void aSaleIsPaidByCardByHand() throws Exception {
        // The card sells in instalments, 3 at 10% (a plan as the plans screen saves it).
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO plan (id, name, description) VALUES ('PL1', 'Cuotas', 'Cuotas')");
            s.execute("INSERT INTO plan_installments (plan_id, installment, percent) VALUES ('PL1', 3, 1.1)");
            s.execute("INSERT INTO plan_paymentmethods (plan_id, paymentmethod_id) VALUES ('PL1', 'magcard')");
        }
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n");
        // 50.05 by card with its authorisation typed in the card's details, in the plan offered (charged 55.06, in cents); cash pays the rest.
        List<PaymentInfo> paid = new ArrayList<>();
        Till.answer(w -> w instanceof JPlanSelector, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            JTabbedPane tabs = Till.find(w, JTabbedPane.class);
            tabs.setSelectedIndex(tabs.indexOfTab(AppLocal.getIntString("tab.magcard")));
            Container authorisationRow = Till.all((Container) tabs.getSelectedComponent()).stream().filter(c -> c instanceof JLabel
                    && AppLocal.getIntString("payment.item.authorization.code").equals(((JLabel) c).getText())).findFirst().get().getParent();
            JEditorStringNumber authorisation = Till.find(authorisationRow, JEditorStringNumber.class);
            for (char c : "4321".toCharArray()) {
                authorisation.typeChar(c);
            }
            add(w, "tab.magcard", "50.05");
            Till.payWith(w, "tab.cash");
            paid.addAll(((JPaymentSelect) w).getSelectedPayments());
        });
        Till.type("=");
        ResultSet t = query("SELECT string_agg(p.paymentmethod || ' ' || p.total || ' ' || p.transid, ', ' ORDER BY p.paymentmethod) FROM payments p "
                + "WHERE p.receipt = (SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)");
        assertEquals("cash 70.95 no ID, magcard 55.06 4321", t.getString(1));
        // The plan's surcharge is a line of the ticket with its IVA: the ticket is worth what was charged.
        t = query("SELECT string_agg(l.description || ' ' || round((l.units * (l.price + l.taxvalue))::numeric, 2), ', ' ORDER BY l.line) FROM ticketlines l "
                + "WHERE l.ticket = (SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)");
        assertEquals("Yerba 1kg 121.00, Cuotas 5.01", t.getString(1));
        assertEquals("PL1", paid.get(0).getPlanId());
        assertEquals(3, paid.get(0).getInstalments());

        // 1000 at IVA 21 % and 2 at 2000,50 at IVA 10,5 % (420,105 taken as 420,11): 5631,11, all by card in the plan:
        // 6194,22 charged, printed as its total and its card's line, and read back by the consult.
        till.sql.createStatement().execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat) VALUES "
                + "('P4', '1004', '7790004', 'Aceite', 0, 2000.50, '001'); INSERT INTO products_taxes (product, taxid) VALUES ('P4', 'IVA105')");
        Till.type("10*7790001\n2*7790004\n");
        Till.answer(w -> w instanceof JPlanSelector, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.payWith(w, "tab.magcard"));
        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        Till.type("=");
        t = query("SELECT p.receipt, p.total FROM payments p WHERE p.receipt = (SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)");
        assertEquals(6194.22, t.getDouble(2), 1e-9);
        assertEquals(6194.22, XPos.getDataLogicSales().loadTicket(t.getString(1)).getTotal(), 1e-9);
        assertEquals(2, Till.all(printer).stream().filter(c -> c instanceof JLabel
                && ((JLabel) c).getText().endsWith(Formats.CURRENCY.formatValue(6194.22))).count());
        // Read back, its plan lines are still plan lines: its credit note gives back all that was charged, not the lines one
        // by one, and paid back to the card it takes no plan of its own.
        Till.answer(w -> w instanceof JPlanSelector, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        assertEquals(6194.22, till.consultAndRefund("", "tab.magcard").getDouble(4), 0.005);
    }

    @Test
    @Order(4)
    void aSaleIsPaidByVoucherFreeAndCheque() throws Exception {
        till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        Till.type("7790001\n");
        // Parts by voucher and free, the cheque takes what is left.
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            add(w, "tab.paperin", "21");
            add(w, "tab.free", "50");
            Till.payWith(w, "tab.cheque");
        });
        Till.type("=");
        ResultSet t = query("SELECT string_agg(p.paymentmethod || ' ' || p.total, ', ' ORDER BY p.paymentmethod) FROM payments p "
                + "WHERE p.receipt = (SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1)");
        assertEquals("cheque 50, free 50, paperin 21", t.getString(1));
        // Read back as the consult reads them, the sales so far (on his account, by card, this one) keep the kind of each payment.
        ResultSet saved = till.sql.createStatement().executeQuery("SELECT p.receipt, string_agg(p.payment, ', ' ORDER BY p.payment COLLATE \"C\") "
                + "FROM payments p JOIN tickets t ON t.id = p.receipt GROUP BY p.receipt HAVING bool_or(p.payment <> 'cash')");
        List<String> kinds = new ArrayList<>();
        while (saved.next()) {
            assertEquals(saved.getString(2), XPos.getDataLogicSales().loadTicket(saved.getString(1)).getPayments().stream()
                    .map(PaymentInfo::getName).sorted().collect(Collectors.joining(", ")));
            kinds.add(saved.getString(2));
        }
        assertTrue(kinds.containsAll(List.of("debt", "cash, magcard", "cheque, free, paperin")), kinds.toString());
        // The cheque method switched off in its screen since: the sale is read back with it all the same.
        till.sql.createStatement().execute("UPDATE paymentmethods SET active = false WHERE id = 'cheque'");
        try {
            String sale = query("SELECT id FROM receipts ORDER BY datenew DESC LIMIT 1").getString(1);
            assertEquals(List.of("Cheque", "Sin cargo", "Vale"), XPos.getDataLogicSales().loadTicket(sale).getPayments().stream()
                    .map(PaymentInfo::printName).sorted().toList());
        } finally {
            till.sql.createStatement().execute("UPDATE paymentmethods SET active = true WHERE id = 'cheque'");
        }
    }

    @Test
    @Order(5)
    void anUnknownCodeIsRefusedByName() throws Exception {
        JPanelTicketRetail sales = (JPanelTicketRetail) till.open("com.telvozo.pos.sales.retail.JPanelTicketRetail");
        List<String> said = new ArrayList<>();
        Till.answer(w -> w instanceof JUserDialog, w -> {
            Till.all(w).stream().filter(c -> c instanceof JLabel).forEach(c -> said.add(((JLabel) c).getText()));
            w.dispose();
        });
        Till.type("999\n");
        for (int i = 0; i < 50 && said.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(said.stream().anyMatch(t -> t != null && t.contains("producto 999")), said.toString());
        assertEquals(0, sales.getActiveTicket().getLinesCount());
    }

    @Test
    @Order(6)
    void theAdministratorIsGrantedItsFunctionsByName() throws Exception {
        // Its role lists every function by name: a cash input goes through supervised without asking.
        assertTrue(XPos.getFunctionManager().userIsGranted(XPos.getActiveUser(), PosFunctionsEnum.FIXED_FUND_IN));
    }

    @Test
    @Order(7)
    void theAccountPaymentDialogStartsOnTheDebt() throws Exception {
        // The dialog the account screen opens to take a payment: the debt typed in cash pays it.
        CustomerInfoExt customer = XPos.getDataLogicSales().loadCustomerExt("C1");
        JPaymentSelect dialog = JPaymentSelectCustomer.getDialog(till.frame, false);
        Till.answer(w -> w == dialog, w -> {
            JEditorCurrency tendered = Till.find(w, JEditorCurrency.class);
            for (char c : String.valueOf(customer.getCurdebt()).toCharArray()) {
                tendered.typeChar(c);
            }
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            dialog.init(CashMovementTypesEnum.MEDIA_PAID);
            assertTrue(dialog.showDialogCustomersPayment(customer.getCurdebt(), customer, false));
        });
        assertEquals(customer.getCurdebt(), dialog.getSelectedPayments().stream().mapToDouble(PaymentInfo::getTotal).sum(), 1e-9);
    }

    @Test
    @Order(8)
    void anAccountPaymentAddedPaysWhatIsTypedAndARefundOpens() throws Exception {
        // 50 added against the debt, then accepted: nothing more is paid.
        CustomerInfoExt customer = XPos.getDataLogicSales().loadCustomerExt("C1");
        JPaymentSelect dialog = JPaymentSelectCustomer.getDialog(till.frame, false);
        Till.answer(w -> w == dialog, w -> {
            add(w, "tab.cash", "50");
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            dialog.init(CashMovementTypesEnum.MEDIA_PAID);
            assertTrue(dialog.showDialogCustomersPayment(customer.getCurdebt(), customer, false));
        });
        assertEquals(List.of(50.0), dialog.getSelectedPayments().stream().map(PaymentInfo::getTotal).toList());

        JPaymentSelect refund = JPaymentSelectCustomer.getDialog(till.frame, false);
        List<String> title = new ArrayList<>();
        Till.answer(w -> w == refund, w -> {
            title.add(refund.getTitle());
            refund.setVisible(false);
        });
        SwingUtilities.invokeAndWait(() -> {
            refund.init(CashMovementTypesEnum.MEDIA_PAID);
            assertFalse(refund.showDialogCustomersPayment(customer.getCurdebt(), customer, true));
        });
        assertEquals(List.of(AppLocal.getIntString("title.currentaccountrefund")), title);
    }
}
