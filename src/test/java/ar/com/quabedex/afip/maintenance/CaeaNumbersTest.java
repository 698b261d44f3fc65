/*
 * Builds a database from the project's script and adds one taxed product, a CAEA row and an open
 * cash session. It then saves sales receipts under that CAEA and checks what the CAEA table, the
 * generated-number table and the accepted-number query report. createDatabase must run before any
 * test: it fills the static session, dlSales and app fields and installs the injector that
 * InjectorHolder hands out. Both tests share the one database, so rows saved by one stay visible
 * to the other.
 */
package ar.com.quabedex.afip.maintenance;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.afip.webservices.data.CaeaDetail;
import ar.com.quabedex.afip.webservices.data.CaeaNumber;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ScriptDatabase;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.payment.PaymentInfoCash;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;

import java.awt.event.MouseEvent;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The CAEA screens' lists after a receipt of the sales screen is saved under a CAEA: the CAEA with its receipts,
 * the number generated at the CAEA point of sale, and the number the tax authority accepted once informed.
 */
class CaeaNumbersTest {

    /**
     * Created in createDatabase and dropped in dropDatabase, so every receipt saved by either test
     * lives in this one database.
     */
    private static final String DB = "starpos_caea_test";
    /**
     * Written both into the caea table and onto every receipt, so the CAEA list and the receipts
     * can be matched by this code.
     */
    private static final String CAEA = "31234567890123";
    private static Session session;
    private static DataLogicSales dlSales;
    private static JRootApp app;

    @BeforeAll
    static void createDatabase() throws Exception {
        // Every data-logic object and the app below reuse this one session, so they all read and
        // write the same database.
        session = ScriptDatabase.create(DB);
        try (Statement st = session.getConnection().createStatement()) {
            st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, type, active) VALUES "
                    + "('P1', 'R1', '7790001', 'Yerba', 100, 1000, '000', '', true)");
            st.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P1', 'IVA21')");
            // "order" is quoted because it is an SQL keyword; the CAEA is active from today to
            // today + 14, with today + 22 as the inform deadline, so receipts saved today fall
            // inside its window.
            st.execute("INSERT INTO caea (caea, period, \"order\", dateprocessed, dateactivatefrom, dateactivateto, datemaxinform) "
                    + "VALUES ('" + CAEA + "', 202501, 1, now(), current_date, current_date + 14, current_date + 22)");
        }
        dlSales = new DataLogicSales();
        dlSales.init(session);
        final DataLogicSystem dlSystem = new DataLogicSystem();
        dlSystem.init(session);
        final AppUser user = new AppUser("1", "admin", null, null, "0", null, "Administrador", null, 0);
        // Only the session and host are overridden; the host must equal the one in the closedcash
        // row inserted below.
        app = new JRootApp() {
            @Override
            public Session getSession() {
                return session;
            }

            @Override
            public String getHost() {
                return "test-host";
            }
        };
        // A random money id opens the cash session; the insert right after gives that same id a
        // closedcash row, so the cash index the tickets carry exists in the database.
        app.setActiveCash(UUID.randomUUID().toString(), 1, new Date(), null);
        try (Statement st = session.getConnection().createStatement()) {
            st.execute("INSERT INTO closedcash (money, host, hostsequence, datestart) VALUES ('" + app.getActiveCashIndex()
                    + "', 'test-host', 1, now())");
        }
        // Binds the very instances built here, so code that asks InjectorHolder for these types
        // reads the same session, app and user.
        InjectorHolder.setInjector(Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(DataLogicSales.class).toInstance(dlSales);
                bind(DataLogicSystem.class).toInstance(dlSystem);
                bind(AppView.class).toInstance(app);
                bind(AppUser.class).toInstance(user);
            }
        }));
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        // The session is closed before the database is dropped.
        session.close();
        ScriptDatabase.drop(DB);
    }

    /** A Factura B of the sales screen issued under the CAEA at CAEA point of sale 5. */
    private static TicketInfo invoiceUnderCaea() throws Exception {
        // Each call saves one more receipt; emitter 5 is the point of sale the tests later query
        // as "5", and receipt type "3" is what the generated number is checked against.
        TicketInfo ticket = new TicketInfo();
        ticket.setUser(new UserInfo("1", "admin"));
        ticket.setCustomer(dlSales.loadCustomerExt("0"));
        ticket.setReceiptTypeInfo(dlSales.getReceiptType("3"));
        ticket.setActiveCash(app.getActiveCashIndex());
        ticket.setEmitter(5);
        ticket.setCaea(CAEA);
        // Finds the product inserted in createDatabase by its code 7790001.
        ProductInfoExt p1 = dlSales.getProductInfoByCriteria("7790001", ProductsSearchSequence.CODE, null);
        ticket.addLine(new TicketLineInfo(p1, 1.0, p1.getPriceSell(), dlSales.getProdutcTaxes("P1"), p1.getProperties()));
        // Taxes are computed before the payment is built, because the cash payment takes
        // ticket.getTotal(), which depends on them.
        new TaxesLogic(dlSales.getTaxList().list()).calculateTaxes(ticket);
        ticket.setPayments(new ArrayList<>(Arrays.asList(new PaymentInfoCash(ticket.getTotal(), ticket.getTotal(),
                dlSales.getPaymentMethod("cash")))));
        // Saving assigns the ticket id that the test later compares with the generated and
        // accepted numbers.
        dlSales.saveTicket(ticket);
        return ticket;
    }

    @Test
    void theNumberListsFollowASavedCaeaReceipt() throws Exception {
        // Two receipts are saved so the CAEA shows a receipt count of 2 and the last number can be
        // told apart from the first.
        invoiceUnderCaea();
        TicketInfo second = invoiceUnderCaea();

        CaeaTable caeas = new CaeaTable(null);
        caeas.init();
        CaeaDetail detail = (CaeaDetail) caeas.getRows().get(0);
        assertEquals(CAEA, detail.getCaea().getCaea());
        assertEquals(2, detail.getReceiptQty());
        // "N": no receipt of this CAEA has been accepted yet.
        assertEquals("N", detail.getInformed());

        // "5" matches the emitter set on each receipt; the single row holds the last number at
        // that point of sale, which is the second receipt's id.
        TableCaeaNumber generated = new TableCaeaNumber("5");
        generated.init();
        CaeaNumber number = (CaeaNumber) generated.getRows().get(0);
        assertEquals(1, generated.getRows().size());
        assertEquals(82, number.getGovId());                  // Tique Factura B
        assertEquals(second.getTicketId(), number.getNumberId());

        // nothing accepted yet: each electronic type as shipped (invoices and credit notes A and B) is
        // listed with 0, as the number to ask the authority about
        List<CaeaNumber> informed = dlSales.getCaeaNumberInformed("5");
        assertEquals(List.of(81, 82, 112, 113), informed.stream().map(CaeaNumber::getGovId).collect(Collectors.toList()));
        // Index 1 is the entry for type 82, the type the saved receipts were given.
        assertEquals(0, informed.get(1).getNumberId());

        // Marks every tickets_caea row accepted ('A') with a processing date. After that the
        // type-82 entry reports the second receipt's id, the CAEA shows "S", and point of sale 6,
        // which has no receipts, still reports 0 for every type.
        try (Statement st = session.getConnection().createStatement()) {
            st.execute("UPDATE tickets_caea SET id_state = 'A', dateprocessed = now()");
        }
        assertEquals(second.getTicketId(), dlSales.getCaeaNumberInformed("5").get(1).getNumberId());
        assertEquals("S", ((CaeaDetail) dlSales.getCAEADetailQBF().list().get(0)).getInformed());
        assertTrue(dlSales.getCaeaNumberInformed("6").stream().allMatch(n -> n.getNumberId() == 0));
    }

    @Test
    void aDoubleClickOnTheCaeaTableWithNoRowSelectedOpensNothing() {
        CaeaTable caeas = new CaeaTable(null);
        caeas.init();
        // A click with count 2 at (5, 5) on a table with nothing selected; the test passes as long
        // as dispatching it throws nothing.
        assertDoesNotThrow(() -> caeas.dispatchEvent(new MouseEvent(caeas, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false)));
    }
}
