/*
 * Builds a database with ScriptDatabase and seeds two taxed products and an extra pack code for
 * the first. It then wires DataLogicSales, DataLogicSystem, a TestRootApp and its user into the
 * Guice injector that InjectorHolder holds, and opens a cash session row in closedcash. The tests
 * share this static state and build their tickets through sale(), a fully taxed ticket paid in
 * cash for its exact total. After all tests the session is closed and the database dropped.
 */
package com.telvozo.pos.sales;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.inject.InjectorHolder;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ScriptDatabase;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppUserView;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JPanelView;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.panels.PaymentsModel;
import com.telvozo.pos.payment.PaymentInfoCash;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.ticket.UserInfo;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sales through DataLogicSales on a database made by the program's creation script: product
 * lookup by code, a sale saved and read back, and the cash totals of the session it was made in.
 */
class SalesDatabaseTest {

    private static final String DB = "starpos_sales_test";
    private static Session session;
    private static DataLogicSales dlSales;
    private static TestRootApp app;

    /** The application as the sales code reads it: its session, cash session and user. */
    static class TestRootApp extends JRootApp {
        /**
         * Id "1" is the same user id that sale() puts on each ticket as UserInfo("1", "admin").
         */
        private final AppUser user = new AppUser("1", "admin", null, null, "0", null, "Administrador", null, 0);

        /**
         * Hands the sales code the same session the test seeded, so both read one database.
         */
        @Override
        public Session getSession() {
            return session;
        }

        @Override
        public String getHost() {
            return "test-host";
        }

        @Override
        public AppUserView getAppUserView() {
            // Only getUser carries data; the task methods do nothing and there is no last view.
            return new AppUserView() {
                @Override
                public AppUser getUser() {
                    return user;
                }

                @Override
                public void showTask(String classname) {
                }

                @Override
                public void executeTask(String classname) {
                }

                @Override
                public JPanelView getLastView() {
                    return null;
                }
            };
        }
    }

    @BeforeAll
    static void createDatabase() throws Exception {
        session = ScriptDatabase.create(DB);
        try (Statement st = session.getConnection().createStatement()) {
            // P1 sells at 1000 in tax category '000' with IVA21, and P2 at 500 in '001' with
            // IVA105.
            st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, type, active) VALUES "
                    + "('P1', 'R1', '7790001', 'Yerba', 100, 1000, '000', '', true), ('P2', 'R2', '7790002', 'Pan', 50, 500, '001', '', true)");
            st.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P1', 'IVA21'), ('P2', 'IVA105')");
            // PACK6 is an additional code of P1 that stands for 6 units.
            st.execute("INSERT INTO products_codes (product, code, quantity) VALUES ('P1', 'PACK6', 6)");
        }
        dlSales = new DataLogicSales();
        // Each data-logic object is initialised with the session before any lookup or save.
        dlSales.init(session);
        final DataLogicSystem dlSystem = new DataLogicSystem();
        dlSystem.init(session);
        app = new TestRootApp();
        // The random cash id is then inserted into closedcash with host 'test-host', matching
        // getHost, so the session exists in the database as well as in the app.
        app.setActiveCash(UUID.randomUUID().toString(), 1, new Date(), null);
        try (Statement st = session.getConnection().createStatement()) {
            st.execute("INSERT INTO closedcash (money, host, hostsequence, datestart) VALUES ('" + app.getActiveCashIndex()
                    + "', 'test-host', 1, now())");
        }
        // Set last, once every bound instance is ready, so code that reaches these types through
        // the injector gets the test's objects.
        InjectorHolder.setInjector(Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(DataLogicSales.class).toInstance(dlSales);
                bind(DataLogicSystem.class).toInstance(dlSystem);
                bind(AppView.class).toInstance(app);
                bind(AppUser.class).toInstance(app.getAppUserView().getUser());
            }
        }));
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        session.close();
        ScriptDatabase.drop(DB);
    }

    @Test
    void anEmptyOrUnknownCodeFindsNoProduct() throws Exception {
        // An empty or blank text, an unknown code, and a code searched as a reference ("7790001"
        // is P1's code, its reference is R1) all give null.
        assertNull(dlSales.getProductInfoByCriteria("", ProductsSearchSequence.CODE, null));
        assertNull(dlSales.getProductInfoByCriteria("  ", ProductsSearchSequence.REFERENCE, null));
        assertNull(dlSales.getProductInfoByCriteria("0000000", ProductsSearchSequence.CODE, null));
        assertNull(dlSales.getProductInfoByCriteria("7790001", ProductsSearchSequence.REFERENCE, null));

        // The pack code resolves to P1 with quantity 6 and the unit price 1000, not 6000.
        ProductInfoExt pack = dlSales.getProductInfoByCriteria("PACK6", ProductsSearchSequence.CODE, null);
        assertEquals("P1", pack.getID());
        assertEquals(6.0, pack.getQuantity(), 0.0);
        assertEquals(1000.0, pack.getPriceSell(), 0.0);
        assertEquals("P2", dlSales.getProductInfoByCriteria("R2", ProductsSearchSequence.REFERENCE, null).getID());
    }

    /**
     * A zero unit count still adds its line, so each ticket always has two lines.
     */
    private static TicketInfo sale(double unitsP1, double unitsP2) throws Exception {
        TicketInfo ticket = new TicketInfo();
        ticket.setUser(new UserInfo("1", "admin"));
        ticket.setCustomer(dlSales.loadCustomerExt("0"));
        ticket.setReceiptTypeInfo(dlSales.getReceiptType("1"));
        ticket.setActiveCash(app.getActiveCashIndex());
        ProductInfoExt p1 = dlSales.getProductInfoByCriteria("7790001", ProductsSearchSequence.CODE, null);
        ProductInfoExt p2 = dlSales.getProductInfoByCriteria("7790002", ProductsSearchSequence.CODE, null);
        ticket.addLine(new TicketLineInfo(p1, unitsP1, p1.getPriceSell(), dlSales.getProdutcTaxes("P1"), p1.getProperties()));
        ticket.addLine(new TicketLineInfo(p2, unitsP2, p2.getPriceSell(), dlSales.getProdutcTaxes("P2"), p2.getProperties()));
        // Taxes are calculated before the payment is built, since the payment takes getTotal,
        // which must include them.
        new TaxesLogic(dlSales.getTaxList().list()).calculateTaxes(ticket);
        ticket.setPayments(new ArrayList<>(Arrays.asList(new PaymentInfoCash(ticket.getTotal(), ticket.getTotal(),
                dlSales.getPaymentMethod("cash")))));
        return ticket;
    }

    @Test
    void aSaleIsSavedWithANumberAndReadBack() throws Exception {
        TicketInfo ticket = sale(1.0, 2.0);
        // Saving assigns the ticket number, which starts above 0.
        dlSales.saveTicket(ticket);

        assertTrue(ticket.getTicketId() > 0);
        TicketInfo saved = dlSales.loadTicket(ticket.getId());
        assertEquals(ticket.getTicketId(), saved.getTicketId());
        assertEquals("1", saved.getReceiptTypeInfo().getId());
        assertEquals("0", saved.getCustomerId());
        assertEquals(2, saved.getLinesCount());
        assertEquals("Yerba", saved.getLine(0).getProductName());
        assertEquals(2.0, saved.getLine(1).getMultiply(), 0.0);
        // 1000 + 21% and 2 x 500 + 10.5%
        assertEquals(1210.0 + 1105.0, saved.getTotal(), 1e-6);
        assertEquals(saved.getTotal(), saved.getPayments().get(0).getTotal(), 1e-6);

        TicketInfo next = sale(1.0, 1.0);
        dlSales.saveTicket(next);
        // The next save in the same cash session takes the following number.
        assertEquals(ticket.getTicketId() + 1, next.getTicketId());
        assertEquals(next.getId(), dlSales.getLastTicket(app.getActiveCashIndex()).getId());
    }

    @Test
    void aRemitoSaleIsTheDispatchADistributionDelivers() throws Exception {
        TicketInfo ticket = sale(1.0, 1.0);
        // Receipt type "9" saved through the two-argument saveTicket must leave a dispatch id for
        // the ticket.
        ticket.setReceiptTypeInfo(dlSales.getReceiptType("9"));
        dlSales.saveTicket(ticket, "0");
        assertNotNull(dlSales.getDispatchId(ticket.getId()));
    }

    @Test
    void theCashCloseAddsUpTheSalesOfTheSession() throws Exception {
        try (Statement st = session.getConnection().createStatement()) {
            // Clears the sales of other tests, whose order JUnit does not fix here, so the totals
            // count only a and b.
            st.execute("DELETE FROM payments; DELETE FROM taxlines; DELETE FROM ticketlines; DELETE FROM tickets; DELETE FROM receipts");
        }
        // a is 1 Yerba, 1000 + 210 = 1210; b is 2 Pan, 1000 + 105 = 1105.
        TicketInfo a = sale(1.0, 0.0);
        TicketInfo b = sale(0.0, 2.0);
        dlSales.saveTicket(a);
        dlSales.saveTicket(b);

        // Loads the totals of the app's active cash session, the one the closedcash row was
        // inserted for.
        PaymentsModel pm = PaymentsModel.loadInstance(app);
        // One cash payment per saved ticket.
        assertEquals(2, pm.getPayments());
        assertEquals(1210.0 + 1105.0, pm.getTotal(), 1e-6);
        // each line's price times its units (1000 and 2 x 500, not 1000 + 500 twice) plus the 315 of tax
        assertEquals(1000.0 + 1000.0 + 315.0, pm.getProductSalesTotal(), 1e-6);
    }
}
