/*
 * Creates a database with ScriptDatabase and adds the offer columns and tables the offer code
 * reads. It turns offers on in the Config.Offers resource, seeds two branches and two taxed
 * products, and binds the data logic objects and a TestRootApp into InjectorHolder. All rows of
 * offers, offers_det and offers_branch are deleted before each test, so each test builds its own
 * offer by SQL or through the editor's insert sentence. The parse helper calls the parser's reset,
 * prepare and parseOffers in that order and returns the total after offers; addOffers then writes
 * offer lines into the ticket.
 */
package ar.com.quabedex.pos.maintenance.offers;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.inject.InjectorHolder;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ScriptDatabase;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.DataLogicSystem;
import com.telvozo.pos.forms.JRootApp;
import com.telvozo.pos.forms.ProductsSearchSequence;
import com.telvozo.pos.payment.PaymentInfo;
import com.telvozo.pos.payment.PaymentInfoCash;
import com.telvozo.pos.sales.TaxesLogic;
import com.telvozo.pos.ticket.ProductInfoExt;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Offers applied to a ticket through the parser the injector hands the sales screen, and an offer
 * saved and read back as the offers screen does, over a database made by the program's creation
 * script.
 */
class OffersParserTest {

    private static final String DB = "starpos_offers_test";
    private static Session session;
    private static DataLogicSales dlSales;

    /**
     * Only getSession is overridden, handing out the test's session.
     */
    static class TestRootApp extends JRootApp {
        @Override
        public Session getSession() {
            return session;
        }
    }

    @BeforeAll
    static void createDatabase() throws Exception {
        session = ScriptDatabase.create(DB);
        try (Statement st = session.getConnection().createStatement()) {
            // The item columns OfferCompositionRow reads, while the creation script lacks them.
            st.execute("ALTER TABLE offers_det ADD COLUMN IF NOT EXISTS item_id varchar, ADD COLUMN IF NOT EXISTS compare varchar, "
                    + "ADD COLUMN IF NOT EXISTS multiply double precision, ADD COLUMN IF NOT EXISTS value double precision, "
                    + "ADD COLUMN IF NOT EXISTS percent double precision, ADD COLUMN IF NOT EXISTS items varchar[]");
            // The payment methods and categories of an offer, also missing from the creation script.
            st.execute("CREATE TABLE IF NOT EXISTS offers_payments (offerid varchar NOT NULL, paymentmethod varchar NOT NULL, "
                    + "PRIMARY KEY (offerid, paymentmethod))");
            st.execute("CREATE TABLE IF NOT EXISTS offers_categories (offerid varchar NOT NULL, categoryid varchar NOT NULL, "
                    + "PRIMARY KEY (offerid, categoryid))");
            // The two branches the editor test enables and disables; the installation adds a
            // third, "Principal".
            st.execute("INSERT INTO branch (id, name, active) VALUES ('B1', 'Centro', true), ('B2', 'Norte', true)");
            // convert_to stores the XML as UTF-8 bytes, turning offers on with detail.
            st.execute("UPDATE resources SET content = convert_to('<configuration><offers active=\"true\" detailed=\"true\"/></configuration>', "
                    + "'UTF8') WHERE name = 'Config.Offers'");
            // Sell prices of 1000 and 500 before tax.
            st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, type, active) VALUES "
                    + "('P1', 'R1', '7790001', 'Yerba', 100, 1000, '000', '', true), ('P2', 'R2', '7790002', 'Pan', 50, 500, '001', '', true)");
            // 21 % on P1 and 10.5 % on P2: 1210 and 552.5 per unit with tax.
            st.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P1', 'IVA21'), ('P2', 'IVA105')");
        }
        dlSales = new DataLogicSales();
        dlSales.init(session);
        final DataLogicSystem dlSystem = new DataLogicSystem();
        dlSystem.init(session);
        final TestRootApp app = new TestRootApp();
        InjectorHolder.setInjector(Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(DataLogicSales.class).toInstance(dlSales);
                bind(DataLogicSystem.class).toInstance(dlSystem);
                bind(AppView.class).toInstance(app);
            }
        }));
    }

    @AfterAll
    static void dropDatabase() throws Exception {
        session.close();
        ScriptDatabase.drop(DB);
    }

    @BeforeEach
    void noOffers() throws Exception {
        try (Statement st = session.getConnection().createStatement()) {
            // The three deletes go in one execute, details and branch links before the offers
            // themselves.
            st.execute("DELETE FROM offers_det; DELETE FROM offers_branch; DELETE FROM offers");
        }
    }

    /** A 2x1 on the yerba (pay half of two units), valid from the start to the end date given. */
    private static void twoForOne(String start, String end) throws Exception {
        try (Statement st = session.getConnection().createStatement()) {
            // start and end are spliced in as SQL expressions, such as now() - interval '1 day'.
            st.execute("INSERT INTO offers (id, name, apply, accumulate, type_id, startdate, enddate, active) VALUES "
                    + "('O1', '2x1 Yerba', 'ticket', false, 'product', " + start + ", " + end + ", true)");
            // item_id and product both name P1, the product the 2x1 applies to.
            st.execute("INSERT INTO offers_det (id, offer_id, item_id, compare, multiply, percent, product) VALUES "
                    + "('D1', 'O1', 'P1', 'EQUALS_THAN', 2, 0.5, 'P1')");
        }
    }

    /** A payment offer on the whole ticket for any method, its value and percent as given. */
    private static void paymentOffer(double value, double percent) throws Exception {
        try (Statement st = session.getConnection().createStatement()) {
            st.execute("INSERT INTO offers (id, name, apply, accumulate, type_id, startdate, enddate, active) VALUES "
                    + "('O3', 'Contado', 'ticket', false, 'payments', now() - interval '1 day', now() + interval '1 day', true)");
            // The doubles are spliced in as text, so paymentOffer(0, 0.9) writes 0.0 and 0.9.
            st.execute("INSERT INTO offers_det (id, offer_id, item_id, compare, multiply, value, percent, paymentmethod) VALUES "
                    + "('D3', 'O3', 'cash', 'EQUALS_THAN', 1, " + value + ", " + percent + ", 'cash')");
        }
    }

    /** Three yerbas (1000 + 21%) and one bread (500 + 10.5%): 3630 + 552.50. */
    private static TicketInfo ticket() throws Exception {
        TicketInfo ticket = new TicketInfo();
        // Both products are found by barcode through the CODE search.
        ProductInfoExt p1 = dlSales.getProductInfoByCriteria("7790001", ProductsSearchSequence.CODE, null);
        ProductInfoExt p2 = dlSales.getProductInfoByCriteria("7790002", ProductsSearchSequence.CODE, null);
        ticket.addLine(new TicketLineInfo(p1, 3.0, p1.getPriceSell(), dlSales.getProdutcTaxes("P1"), p1.getProperties()));
        ticket.addLine(new TicketLineInfo(p2, 1.0, p2.getPriceSell(), dlSales.getProdutcTaxes("P2"), p2.getProperties()));
        // Taxes must be calculated before getTotal includes them: 3 × 1210 + 552.5 = 4182.5.
        new TaxesLogic(dlSales.getTaxList().list()).calculateTaxes(ticket);
        return ticket;
    }

    private static double parse(OffersParser parser, TicketInfo ticket) throws Exception {
        parser.reset();
        parser.prepare(ticket);
        // The method is cash, and the final null stands for an empty payments list, the case named
        // in aPaymentOfferIsParsedWithoutAPaymentsList.
        return parser.parseOffers(dlSales.getPaymentMethod("cash"), 0, 0, null, null, null, null);
    }

    @Test
    void aTwoForOneTakesOneUnitOffTheTicket() throws Exception {
        twoForOne("now() - interval '1 day'", "now() + interval '1 day'");
        OffersParser parser = InjectorHolder.getInstance(OffersParser.class);
        // The injector hands out OffersParserStandard for the OffersParser type.
        assertTrue(parser instanceof OffersParserStandard);

        TicketInfo ticket = ticket();
        assertEquals(4182.5, ticket.getTotal(), 1e-6);
        // Two of the three yerbas make one 2x1: one unit (1210) off; the third has no pair.
        assertEquals(2972.5, parse(parser, ticket), 1e-6);

        // addOffers reports true when it adds offer lines.
        assertTrue(parser.addOffers(ticket, true));
        // Taxes are recalculated after the offer line is added, otherwise the total would not
        // reflect it.
        new TaxesLogic(dlSales.getTaxList().list()).calculateTaxes(ticket);
        assertEquals(3, ticket.getLinesCount());
        // Index 2 is the new third line, after the two product lines.
        assertEquals("O1", ticket.getLine(2).getOfferId());
        assertEquals(2972.5, ticket.getTotal(), 1e-6);
    }

    @Test
    void anOfferOutsideItsDatesIsNotApplied() throws Exception {
        // The offer ended two days ago, so the dates exclude it.
        twoForOne("now() - interval '10 days'", "now() - interval '2 days'");
        OffersParser parser = InjectorHolder.getInstance(OffersParser.class);

        TicketInfo ticket = ticket();
        // With no offer in force, the total stays at 4182.5 and addOffers adds no line.
        assertEquals(4182.5, parse(parser, ticket), 1e-6);
        assertFalse(parser.addOffers(ticket, true));
        assertEquals(2, ticket.getLinesCount());
    }

    @Test
    void aPaymentOfferIsParsedWithoutAPaymentsList() throws Exception {
        // A percent of 0.9 means paying 90 %: 4182.5 × 0.9 = 3764.25.
        paymentOffer(0, 0.9);
        OffersParser parser = InjectorHolder.getInstance(OffersParser.class);

        // 10% off both lines: 4182.50 - 418.25.
        assertEquals(3764.25, parse(parser, ticket()), 1e-6);
    }

    @Test
    void anAbsolutePaymentOfferIsProratedToTheShareLeftForItsMethod() throws Exception {
        paymentOffer(10, 1);
        OffersParser parser = InjectorHolder.getInstance(OffersParser.class);
        TicketInfo ticket = ticket();
        parser.reset();
        parser.prepare(ticket);
        LinkedList<PaymentInfo> payments = new LinkedList<>();
        // A card payment of 2091.25, half of 4182.5, leaves half the ticket to cash, so only half
        // of the 1742.5 discount counts: 4182.5 − 871.25 = 3311.25.
        payments.add(new PaymentInfoCash(2091.25, 2091.25, dlSales.getPaymentMethod("magcard")));

        // Each line is taken down to the value: 1200 + 542.50 off, half of it as half is paid by card.
        assertEquals(3311.25, parser.parseOffers(dlSales.getPaymentMethod("cash"), 0, 0, null, null, null, payments), 1e-6);
    }

    @Test
    void anOfferSavedFromTheEditorIsListedWithItsItemsAndBranches() throws Exception {
        OfferCompositionRow item = new OfferCompositionRow();
        item.setItemId("P1");
        item.setProductId("P1");
        item.setMultiply(3.0);
        // A 3x2: for every three units, two thirds is paid.
        item.setPercent(2.0 / 3.0);
        // The record as OffersMainEditor.createValue builds it; only the first branch left enabled.
        Object[] offer = {"O2", "3x2 Yerba", "", "ticket", false, "product", null, null, null, null,
            true, true, true, true, true, true, true, null, true, 0.0, null, "",
            new ArrayList<>(Arrays.asList(item)), new ArrayList<>(), new ArrayList<>(),
            new ArrayList<>(Arrays.asList(new OfferBranchRow("B1", "Centro", "O2", true), new OfferBranchRow("B2", "Norte", "O2", false)))};
        // Position 22 holds the items and 25 the branch rows; 23 and 24 are empty lists.
        dlSales.getOffersInsert().exec((Object) offer);

        // Three comparator and value pairs; only the first, an equality on the name, is active.
        Object[] byName = {QBFCompareEnum.COMP_EQUALS, "3x2 Yerba", QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null};
        List<?> found = dlSales.getOffersCatQBF(true).list((Object) byName);
        assertEquals(1, found.size());
        assertEquals("O2", ((Object[]) found.get(0))[0]);
        // Position 5 is the offer's type, as in the record at position 5.
        assertEquals("product", ((Object[]) found.get(0))[5]);
        List<OfferCompositionRow> items = dlSales.getOfferDetail("O2");
        assertEquals(1, items.size());
        assertEquals("P1", items.get(0).getItemId());
        // A delta of 0.0 requires the stored 3.0 exactly.
        assertEquals(3.0, items.get(0).getMultiply(), 0.0);
        List<?> branches = dlSales.getOfferBranch("O2").list();
        assertEquals(3, branches.size()); // with the new installation's "Principal", listed last
        // The branches come back in the order saved: B1 enabled, then B2 disabled.
        assertTrue(((OfferBranchRow) branches.get(0)).isEnabled());
        assertFalse(((OfferBranchRow) branches.get(1)).isEnabled());

        // Saved again with another name and no items, then deleted.
        offer[1] = "3x2";
        // An empty item list; after the update no details remain for O2.
        offer[22] = new ArrayList<>();
        dlSales.getOffersUpdate().exec((Object) offer);
        // A listing with no condition finds the renamed offer first.
        assertEquals("3x2", ((Object[]) dlSales.getOffersCatQBF().list((Object) new Object[]{QBFCompareEnum.COMP_NONE, null,
            QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null}).get(0))[1]);
        assertTrue(dlSales.getOfferDetail("O2").isEmpty());
        dlSales.getOffersDelete().exec((Object) offer);
        // The branches are still listed after the delete, but none of them is enabled.
        assertTrue(dlSales.getOfferBranch("O2").list().stream().noneMatch(b -> ((OfferBranchRow) b).isEnabled()));
        assertTrue(dlSales.getOffersCatQBF().list((Object) new Object[]{QBFCompareEnum.COMP_NONE, null,
            QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null}).isEmpty());
    }
}
