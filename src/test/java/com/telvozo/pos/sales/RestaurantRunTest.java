package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.selector.JPlanSelector;
import ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.sales.delivery.JPanelTicketDelivery;
import com.telvozo.pos.sales.delivery.JTicketBagDeliveryListExt;
import com.telvozo.pos.sales.delivery.JTicketsBagDelivery;
import com.telvozo.pos.payment.JPaymentSelect;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The restaurant screen from the program's start (machine.ticketsbag=restaurant): a place picked
 * on the map of its floor keeps its ticket while it is served and frees when it is paid; a sale with
 * a product voided, in cash or by card in a plan, is read back and refunded as charged. The
 * delivery screen: a delivery waits, is taken back and paid.
 */
@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RestaurantRunTest {

    private static Till till;

    @BeforeAll
    static void start() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        till = new Till("restaurant");
        till.start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (till != null) {
            till.stop();
        }
    }

    private static boolean isMap(Window w) {
        return w instanceof JDialog && AppLocal.getIntString("label.places").equals(((JDialog) w).getTitle());
    }

    private static int count(String sql) throws Exception {
        try (Statement s = till.sql.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void aPlaceIsServedAndPaid() throws Exception {
        Till.answer(RestaurantRunTest::isMap, w -> Till.findButton(w, "Mesa 2").doClick());
        JPanelTicketRest rest = (JPanelTicketRest) till.open("ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest");
        for (int i = 0; i < 100 && rest.getActiveTicket() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(rest.getActiveTicket(), "the ticket of the place");
        // A product of 1 at IVA 10,5 %: its tax ends in half a cent, 0,105 taken as 0,11 (half up): 201 + 42,11 = 243,11.
        till.sql.createStatement().execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat) VALUES "
                + "('P3', '1003', '7790003', 'Fosforos', 0, 1, '001'); INSERT INTO products_taxes (product, taxid) VALUES ('P3', 'IVA105')");
        Till.type("2*7790001\n7790003\n");
        assertEquals(List.of(201.0, 42.11, 243.11), List.of(rest.getActiveTicket().getSubTotal(), rest.getActiveTicket().getTax(),
                rest.getActiveTicket().getTotal()));
        assertEquals(1, count("SELECT COUNT(*) FROM sharedtickets WHERE id = '2'"), "kept with the place");

        // Paid: the place is free again and the map comes back.
        List<String> shown = new ArrayList<>();
        Till.answer(w -> w instanceof JPaymentSelect, w -> {
            Till.all(w).stream().filter(c -> c instanceof JLabel && c.isShowing()).forEach(c -> shown.add(((JLabel) c).getText()));
            Till.findButton(w, AppLocal.getIntString("button.OK")).doClick();
        });
        Till.answer(RestaurantRunTest::isMap, Window::dispose);
        Container printer = till.app().getDeviceTicket().getDevicePrinter("1").getPrinterComponent();
        Till.type("=");
        // Charged, saved and printed what the ticket says, in cents: its IVA 10,5 % 0,11 and its total.
        assertTrue(shown.contains(Formats.CURRENCY.formatValue(243.11)), shown.toString());
        assertEquals(1, count("SELECT COUNT(*) FROM tickets t JOIN payments p ON p.receipt = t.id WHERE p.total = 243.11"));
        String printed = Till.all(printer).stream().filter(c -> c instanceof JLabel).map(c -> ((JLabel) c).getText()).collect(Collectors.joining("|"));
        assertTrue(printed.matches(".*IVA 10,5%[^|]*" + Pattern.quote(Formats.CURRENCY.formatValue(0.11)) + "\\|.*TOTAL[^|]*"
                + Pattern.quote(Formats.CURRENCY.formatValue(243.11)) + ".*"), printed);
        assertEquals(0, count("SELECT COUNT(*) FROM sharedtickets WHERE id = '2'"));
    }

    @Test
    void aSaleWithAVoidIsReadBackAndRefundedAsCharged() throws Exception {
        try (Statement s = till.sql.createStatement()) {
            s.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat) VALUES "
                    + "('P4', '1004', '7790004', 'Pinza', 0, 120, '000'); INSERT INTO products_taxes (product, taxid) VALUES ('P4', 'IVA21')");
            s.execute("INSERT INTO plan (id, name, description) VALUES ('PL1', 'Ahora 3', 'Ahora 3'); INSERT INTO plan_installments "
                    + "(plan_id, installment, percent) VALUES ('PL1', 3, 1.1); INSERT INTO plan_paymentmethods (plan_id, paymentmethod_id) VALUES ('PL1', 'magcard')");
        }
        // Pinza voided ("-" then its code), paid in cash: the refund gives the ticket back whole, not the voided Pinza alone.
        serve("7790004\n7790002\n-7790004\n");
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        assertEquals(55.25, till.consultAndRefund("").getDouble(4), 0.005);

        // Paid by card in 3 instalments at 10 %: the plan adds a line for each tax of the sale's lines, the void's negative. Read
        // back, that line is worth its -14,52 and the ticket what was charged, which its refund gives back whole.
        serve("7790001\n2*7790002\n7790004\n-7790004\n");
        Till.answer(w -> w instanceof JPlanSelector, w -> Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick());
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.payWith(w, "tab.magcard"));
        Till.type("=");
        ResultSet sale = till.sql.createStatement().executeQuery("SELECT receipt, total FROM payments WHERE paymentmethod = 'magcard'");
        sale.next();
        assertEquals(254.65, sale.getDouble(2), 0.005);
        assertEquals(-14.52, XPos.getDataLogicSales().loadTicket(sale.getString(1)).getLines().stream().filter(l -> l.getProductID() == null)
                .mapToDouble(TicketLineInfo::getValue).min().getAsDouble(), 0.005);
        ResultSet credit = till.consultAndRefund("");
        assertEquals(254.65, credit.getDouble(5), 0.005);
        assertEquals(254.65, credit.getDouble(4), 0.005);
    }

    /** Mesa 3 picked on the map of the restaurant screen and these keys typed on its ticket; the map shown again once it is paid is closed. */
    private static void serve(String keys) throws Exception {
        AtomicBoolean picked = new AtomicBoolean();
        Till.answer(RestaurantRunTest::isMap, w -> {
            Till.findButton(w, "Mesa 3").doClick();
            picked.set(true);
        });
        till.open("ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest");
        for (int i = 0; i < 100 && !picked.get(); i++) {
            Thread.sleep(100);
        }
        Till.type(keys);
        Till.answer(RestaurantRunTest::isMap, Window::dispose);
    }

    @Test
    void aDeliveryIsTakenAndClosed() throws Exception {
        JPanelTicketDelivery delivery = (JPanelTicketDelivery) till.open("com.telvozo.pos.sales.delivery.JPanelTicketDelivery");
        Till.type("7790001\n");
        String taken = delivery.getActiveTicket().getId();
        // Sent to wait for its delivery, then taken back from the list of open deliveries.
        JTicketsBagDelivery bag = Till.find(delivery, JTicketsBagDelivery.class);
        SwingUtilities.invokeAndWait(bag::createNewTicket);
        assertEquals(0, delivery.getActiveTicket().getLinesCount());
        Till.answer(w -> w instanceof JTicketBagDeliveryListExt, w -> {
            Till.find(w, JList.class).setSelectedIndex(0);
            Till.findButton(w, AppLocal.getIntString("Button.OK")).doClick();
        });
        SwingUtilities.invokeAndWait(bag::listTickets);
        assertEquals(taken, delivery.getActiveTicket().getId());

        // Paid: saved, and no longer waiting.
        Till.answer(w -> w instanceof JPaymentSelect, w -> Till.findButton(w, AppLocal.getIntString("button.OK")).doClick());
        Till.type("=");
        assertEquals(1, count("SELECT COUNT(*) FROM tickets t JOIN payments p ON p.receipt = t.id WHERE p.total = 121"));
        assertEquals(0, count("SELECT COUNT(*) FROM sharedtickets WHERE id = '" + taken + "'"));
    }
}
