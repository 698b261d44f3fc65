package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest;

import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.sales.delivery.JPanelTicketDelivery;
import com.telvozo.pos.sales.delivery.JTicketBagDeliveryListExt;
import com.telvozo.pos.sales.delivery.JTicketsBagDelivery;
import com.telvozo.pos.payment.JPaymentSelect;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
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
 * on the map of its floor keeps its ticket while it is served and frees when it is paid. The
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
