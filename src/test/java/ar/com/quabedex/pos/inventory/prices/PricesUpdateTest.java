/*
 * Builds a database with ScriptDatabase and inserts four products: P2 and P3 in group G1, and P4
 * priced only in list L3. A Guice injector is installed through InjectorHolder with the two data
 * logic objects, a JRootApp returning the session and an admin user, so code asking the injector
 * for those types gets the test's instances. All tests share one database, and what one test
 * changes (prices, the L2 list, P2's cost) stays for the tests run after it. Final prices are read
 * with the database function finalprice on list 0.
 */
package ar.com.quabedex.pos.inventory.prices;

import static org.junit.jupiter.api.Assertions.*;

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
import com.telvozo.pos.inventory.ProductPricesRow;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Price maintenance on a database made by the creation script: a percentage update of some products with its
 * rounding, reverted through the price history it leaves; and the group rules of the price grid.
 */
class PricesUpdateTest {

    private static final String DB = "starpos_prices_test";
    private static Session session;
    private static DataLogicSales dlSales;

    @BeforeAll
    static void createDatabase() throws Exception {
        session = ScriptDatabase.create(DB);
        try (Statement st = session.getConnection().createStatement()) {
            // P4's sell price is 0 and it gets no list-0 row; its only price is 800 in L3.
            st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, type, active, groupid) VALUES "
                    + "('P1', 'R1', 'C1', 'Yerba', 100, 1000, '000', '', true, NULL), ('P2', 'R2', 'C2', 'Pan', 50, 500, '001', '', true, 'G1'), "
                    + "('P3', 'R3', 'C3', 'Pan chico', 50, 500, '001', '', true, 'G1'), ('P4', 'R4', 'C4', 'Sin lista', 500, 0, '000', '', true, NULL)");
            // The tax links the worked numbers below use: 21 % on P1, 10.5 % on P2 and P3.
            st.execute("INSERT INTO products_taxes (product, taxid) VALUES ('P1', 'IVA21'), ('P2', 'IVA105'), ('P3', 'IVA105')");
            // List '0' holds the same figures as products.pricesell, matching the General price
            // the update later keeps in step.
            st.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('P1', '0', 1000), ('P2', '0', 500), ('P3', '0', 500)");
            st.execute("INSERT INTO pricelist (id, name, active) VALUES ('L3', 'Minorista', true)");
            st.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('P4', 'L3', 800)");
        }
        dlSales = new DataLogicSales();
        dlSales.init(session);
        final DataLogicSystem dlSystem = new DataLogicSystem();
        dlSystem.init(session);
        final AppUser user = new AppUser("1", "admin", null, null, "0", null, "Administrador", null, 0);
        // Only getSession is overridden, so the app hands out the test's session.
        final JRootApp app = new JRootApp() {
            @Override
            public Session getSession() {
                return session;
            }
        };
        // Code under test that asks InjectorHolder for these four types receives the instances
        // bound here.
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
        session.close();
        ScriptDatabase.drop(DB);
    }

    private static double value(String sql) throws Exception {
        try (Statement st = session.getConnection().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // The query is the failure message, so a query that returns no row names itself.
            assertTrue(rs.next(), sql);
            return rs.getDouble(1);
        }
    }

    private static double finalPrice(String product) throws Exception {
        // finalprice takes the list price and the product id; the assertions show it adds the
        // product's tax, for example 1000 with 21 % gives 1210.
        return value("SELECT finalprice(pricesell, product) FROM products_prices WHERE pricelist = '0' AND product = '" + product + "'");
    }

    @Test
    void aPercentUpdateOfSomeProductsIsRoundedAndReverted() throws Exception {
        // the grid's global update over the products of the filter: +10 %, final price rounded up to integers, cost too
        dlSales.updatePricesList("0", "0", 110.0, 0, true, true, true, " and products.id IN ('P1', 'P2', 'P3', 'P4') and lock = false ", true, false);

        assertEquals(1331.0, finalPrice("P1"), 1e-9);          // 1000 x 1.1 + 21 %
        // For P2, 500 × 1.1 = 550.
        assertEquals(608.0, finalPrice("P2"), 1e-9);           // 550 + 10.5 % = 607.75, up to 608
        assertEquals(110.0, value("SELECT pricebuy FROM products WHERE id = 'P1'"), 1e-9);
        assertEquals(1100.0, value("SELECT pricesell FROM products WHERE id = 'P1'"), 1e-9); // the General price is the sell price
        // P4 has no list-0 row, so the list-0 update leaves its cost alone.
        assertEquals(500.0, value("SELECT pricebuy FROM products WHERE id = 'P4'"), 1e-9); // not in the list: its cost stays

        String globalUpdate;
        try (Statement st = session.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT DISTINCT global_update_id FROM products_prices_historical")) {
            // At least one history row must exist after the update, and the revert below is driven
            // by the id read from it.
            assertTrue(rs.next());
            globalUpdate = rs.getString(1);
            assertFalse(rs.next(), "one id for the whole update");
        }
        // Straight after the update, the update is not yet marked as reverted.
        assertFalse(DataLogicPrices.globalUpdateHasBeenReverted(globalUpdate));
        // the history covers what the update changed: the revert keeps P4's cost typed since
        session.getConnection().createStatement().execute("UPDATE products SET pricebuy = 550 WHERE id = 'P4'");

        DataLogicPrices.revertProductsPricesFromGlobalUpdate(globalUpdate, true, true);

        // P1 is back to 1000 + 21 % = 1210, and P2 to 500 + 10.5 % = 552.5, the unrounded figure
        // from before the update.
        assertEquals(1210.0, finalPrice("P1"), 1e-9);
        assertEquals(552.5, finalPrice("P2"), 1e-9);
        assertEquals(100.0, value("SELECT pricebuy FROM products WHERE id = 'P1'"), 1e-9);
        assertEquals(1000.0, value("SELECT pricesell FROM products WHERE id = 'P1'"), 1e-9);
        assertEquals(550.0, value("SELECT pricebuy FROM products WHERE id = 'P4'"), 1e-9);
        // After the revert, the same id reports as reverted.
        assertTrue(DataLogicPrices.globalUpdateHasBeenReverted(globalUpdate));
    }

    @Test
    void aGroupIsUpdatedWholeOrNotAtAll() throws Exception {
        // Each row describes a product group touched by the filter: element 0 is the group id and
        // element 2 whether the filter takes the whole group. Code C2 selects only P2, so the
        // answer is false; name ILIKE '%pan%' matches both Pan and Pan chico, so it is true.
        List<?> part = dlSales.getValidGlobalUpdatePrices("products.code = 'C2'");
        assertEquals(1, part.size());
        assertEquals("G1", ((Object[]) part.get(0))[0]);
        assertEquals(Boolean.FALSE, ((Object[]) part.get(0))[2]);
        assertEquals(Boolean.TRUE, ((Object[]) dlSales.getValidGlobalUpdatePrices("products.name ILIKE '%pan%'").get(0))[2]);

        // a price saved on one product of the group reaches the others, in every list
        try (Statement st = session.getConnection().createStatement()) {
            // A new list L2 with a price for P2 only, plus a new cost for P2, so P3 can be checked
            // for both afterwards.
            st.execute("INSERT INTO pricelist (id, name, active) VALUES ('L2', 'Mayorista', true)");
            st.execute("INSERT INTO products_prices (product, pricelist, pricesell) VALUES ('P2', 'L2', 450)");
            st.execute("UPDATE products SET pricebuy = 60 WHERE id = 'P2'");
        }
        // Both calls take P2 as the source for the rest of G1; the checks that follow read P3.
        dlSales.updateProductsPricesGroupId("P2");
        dlSales.updateProductsGroup("P2");
        assertEquals(450.0, value("SELECT pricesell FROM products_prices WHERE product = 'P3' AND pricelist = 'L2'"), 1e-9);
        assertEquals(60.0, value("SELECT pricebuy FROM products WHERE id = 'P3'"), 1e-9);
    }

    @Test
    void aBuyPriceWithTaxDropsTheFixedTaxBeforeThePercent() {
        // the grid's buy price with tax, on a product with 21 % and a fixed tax of 10: (131 - 10) / 1.21
        ProductPricesRow row = new ProductPricesRow();
        // The tax percent is a fraction, so 21 % is written as 0.21.
        row.taxpercent = 0.21;
        row.taxfixed = 10.0;
        // Setting the taxed buy price derives the untaxed cost that getPricebuy returns.
        row.setPricebuyTax(131.0);
        assertEquals(100.0, row.getPricebuy(), 1e-9);
    }
}
