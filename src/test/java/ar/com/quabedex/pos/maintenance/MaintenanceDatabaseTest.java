/*
 * Creates a database with ScriptDatabase and seeds it with two locations, one product with 10
 * units in L1 and one supplier. DataLogicSales, a TestRootApp with an active cash and an admin
 * user are bound into InjectorHolder's Guice injector. The tests build the same positional
 * Object[] records the screens build and pass them to the sentences DataLogicSales returns, then
 * read the results back through DataLogicSales or, for stock, with plain SQL. All tests share the
 * database and P1's stock in L1, so the stock checks compare against a reading taken at the start
 * of each test rather than fixed totals.
 */
package ar.com.quabedex.pos.maintenance;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.payment.maintenance.PaymentPlan;
import ar.com.quabedex.payment.maintenance.PlanInstallment;
import ar.com.quabedex.payment.maintenance.PlanPayment;
import ar.com.quabedex.pos.inventory.InventoryLine;
import ar.com.quabedex.pos.sales.distribution.DistributionInfo;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.telvozo.data.loader.Datas;
import com.telvozo.data.loader.QBFCompareEnum;
import com.telvozo.data.loader.Session;
import com.telvozo.pos.ScriptDatabase;
import com.telvozo.pos.forms.AppUser;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.forms.JRootApp;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The maintenance screens' data on a database made by the creation script: a payment plan
 * (JPlanPanel), a stock movement (StockManagementPanel) and a distribution (DistributionView),
 * each saved and read back through the DataLogicSales calls the screen makes.
 */
class MaintenanceDatabaseTest {

    private static final String DB = "starpos_maintenance_test";
    private static Session session;
    private static DataLogicSales dlSales;

    /** The application as the stock screen reads it: its session and open cash. */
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
            st.execute("INSERT INTO locations (id, name) VALUES ('L1', 'Deposito'), ('L2', 'Salon')");
            st.execute("INSERT INTO products (id, reference, code, name, pricebuy, pricesell, taxcat, type, active) VALUES "
                    + "('P1', 'R1', '7790001', 'Yerba', 100, 1000, '000', '', true)");
            // The starting stock; tests measure changes from whatever it holds by then.
            st.execute("INSERT INTO stockcurrent (location, product, units) VALUES ('L1', 'P1', 10)");
            // S1 is the supplier that purchase() names at position 10 and that
            // getLineProductDispatches filters on.
            st.execute("INSERT INTO customers (id, searchkey, name, type) VALUES ('S1', 'S1', 'Proveedor', 'supplier')");
        }
        dlSales = new DataLogicSales();
        dlSales.init(session);
        final TestRootApp app = new TestRootApp();
        // The cash id is random, so no check depends on its value.
        app.setActiveCash(UUID.randomUUID().toString(), 1, new Date(), null);
        final AppUser user = new AppUser("1", "admin", null, null, "0", null, "Administrador", null, 0);
        InjectorHolder.setInjector(Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(DataLogicSales.class).toInstance(dlSales);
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

    private static double stock(String location, String product) throws Exception {
        try (Statement st = session.getConnection().createStatement();
                ResultSet rs = st.executeQuery("SELECT units FROM stockcurrent WHERE location = '" + location
                        + "' AND product = '" + product + "'")) {
            // A missing stockcurrent row reads as 0 units.
            return rs.next() ? rs.getDouble(1) : 0.0;
        }
    }

    @Test
    void aPlanIsSavedWithItsInstallmentsAndPaymentMethods() throws Exception {
        PlanInstallment three = new PlanInstallment();
        three.setInstallment(3);
        // A multiplier: 1.1 stands for the plan's 10 % surcharge.
        three.setPercent(1.1);
        // The record JPlanEditor.createValue builds: id, name, description, active, installments, payment methods.
        Object[] plan = {"7", "Tres cuotas", "3 cuotas con 10%", true, new ArrayList<>(Arrays.asList(three)),
            new ArrayList<>(Arrays.asList(new PlanPayment("7", "magcard", null)))};
        // The cast makes the whole array a single argument.
        dlSales.getPlanInsert(false).exec((Object) plan);

        // With plan "7" stored, the next id offered is "8".
        assertEquals("8", dlSales.getNext("PLAN", "ID"));
        List<PlanInstallment> installments = dlSales.getPlanInstallments("7");
        assertEquals(1, installments.size());
        assertEquals(3, installments.get(0).getInstallment());
        assertEquals(1.1, installments.get(0).getPercent(), 1e-9);
        assertEquals("magcard", dlSales.getPlanPayments("7").get(0).getPaymentMethodId());
        List<PaymentPlan> ofCard = dlSales.getPaymentPlans("magcard");
        assertEquals("Tres cuotas", ofCard.get(0).getName());
        // True here, since the plan has an installment and a payment method linked to it.
        assertTrue(dlSales.planHasConstraint("7"));

        // Deleting from the screen takes the plan's installments and payment methods with it.
        dlSales.getDeleteWithConstraint("plan", false,
                new Object[]{"plan_installments", new Object[]{"plan_id", Datas.STRING}},
                new Object[]{"plan_paymentmethods", new Object[]{"plan_id", Datas.STRING}}).exec((Object) plan);
        // The plan list is empty again, as this is the only test that creates plans.
        assertTrue(dlSales.getPlans().isEmpty());
        assertTrue(dlSales.getPlanInstallments("7").isEmpty());
        assertTrue(dlSales.getPaymentPlans("magcard").isEmpty());
    }

    /** A purchase of units of P1 into L1, as StockManagementEditor.buildStockMovement lays it out. */
    private static Object[] purchase(String id, double units) {
        // Positions not set stay null.
        Object[] d = new Object[33];
        Date now = new Date();
        d[0] = id;
        d[1] = now;
        d[3] = 1;
        d[4] = "L1";
        d[5] = "L1";
        d[6] = -1;
        d[7] = 1;
        d[10] = "S1";
        d[15] = "1";
        // The single line puts P1 at position 4 and the units at position 6, which the delete and
        // edit cases negate; position 10 repeats the movement id.
        d[22] = new ArrayList<>(Arrays.asList((Object) new Object[]{UUID.randomUUID().toString(), now, 1, "L1", "P1", null, units,
            100.0, false, null, id, 0, 1000.0, 0.0, 0.0, 0.0, 0.0, 0.0, "Yerba", false}));
        d[25] = false;
        d[26] = "Administrador";
        d[32] = false;
        return d;
    }

    /**
     * Nine comparator and value pairs, all COMP_NONE, so no condition narrows the list.
     */
    private static final Object[] NO_FILTER = {QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null,
        QBFCompareEnum.COMP_NONE, "", QBFCompareEnum.COMP_NONE, "", QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null,
        QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null};

    @Test
    void aStockMovementMovesTheStockAndIsListed() throws Exception {
        String id = UUID.randomUUID().toString();
        Object[] d = purchase(id, 5.0);
        double before = stock("L1", "P1");
        // Saving the purchase adds the line's units to L1's stock.
        dlSales.saveReceiptsAndDispatch().exec((Object) d);

        assertEquals(before + 5.0, stock("L1", "P1"), 1e-9);
        Object[] row = null;
        for (Object o : dlSales.getDispatches().list((Object) NO_FILTER)) {
            // The loop keeps the row whose first field is this id; if none is listed, row stays
            // null and the next assertion throws a NullPointerException.
            row = id.equals(((Object[]) o)[0]) ? (Object[]) o : row;
        }
        // Position 18 carries the name of S1, the supplier set at position 10.
        assertEquals("Proveedor", row[18]);
        assertEquals("-00001-00000001", row[20]);
        assertEquals("Compra", row[21]);
        List<InventoryLine> lines = dlSales.getLineProductDispatches(id, "S1");
        assertEquals(1, lines.size());
        assertEquals("P1", lines.get(0).getProductID());
        // getMultiply is the line's unit count, 5 as saved.
        assertEquals(5.0, lines.get(0).getMultiply(), 1e-9);

        // Deleting gives back the units: the editor hands the lines loaded for edit turned round.
        Object[] back = (Object[]) ((List) d[22]).get(0);
        back[6] = -5.0;
        // Applying the negated line takes the 5 units back off, so the stock returns to the
        // reading taken before the save.
        dlSales.getDispatchDelete().exec((Object) d);
        assertEquals(before, stock("L1", "P1"), 1e-9);
        for (Object o : dlSales.getDispatches().list((Object) NO_FILTER)) {
            // After the delete the movement no longer appears in an unfiltered listing.
            assertNotEquals(id, ((Object[]) o)[0]);
        }
    }

    @Test
    void anEditedMovementGivesBackItsFormerUnits() throws Exception {
        String id = UUID.randomUUID().toString();
        Object[] d = purchase(id, 4.0);
        double before = stock("L1", "P1");
        dlSales.saveReceiptsAndDispatch().exec((Object) d);

        // Edited to 3 units: the lines loaded for edit come turned round in field 24.
        Object[] edited = purchase(id, 3.0);
        // The clone is a separate array, so negating its units leaves d's saved line at 4.
        Object[] loaded = ((Object[]) ((List) d[22]).get(0)).clone();
        loaded[6] = -4.0;
        // Position 24 holds the former lines with units negated, and position 22 the new ones; the
        // update applies both, giving before + 4 − 4 + 3.
        edited[24] = new ArrayList<>(Arrays.asList((Object) loaded));
        dlSales.getDispatchUpdate().exec((Object) edited);

        assertEquals(before + 3.0, stock("L1", "P1"), 1e-9);
        // Only one line remains for the movement, so the update replaced the former line instead
        // of adding to it.
        assertEquals(1, dlSales.getLineProductDispatches(id, null).size());
        assertEquals(2, dlSales.getDispatchIndex());
    }

    @Test
    void aDistributionOfATicketsDispatchIsSavedAndFound() throws Exception {
        String dispatch = UUID.randomUUID().toString();
        Object[] d = purchase(dispatch, 1.0);
        d[27] = "0";
        // Position 29 links the movement to ticket T1, which getDispatchId then resolves back to
        // this movement.
        d[29] = "T1";
        dlSales.saveReceiptsAndDispatch().exec((Object) d);

        assertEquals(dispatch, dlSales.getDispatchId("T1"));
        // No distribution exists before insertDistribution.
        assertFalse(dlSales.existsDistribution(dispatch));
        DistributionInfo info = new DistributionInfo(dispatch);
        info.setDistributionDate(new Date());
        info.setObservation("Por la tarde");
        dlSales.insertDistribution(info);
        assertTrue(dlSales.existsDistribution(dispatch));

        // JFilterDistributions (only pending delivery) followed by JParamsCustomer (no customer).
        Object[] pending = {QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null,
            QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_EQUALS, false,
            QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null};
        // The fifth pair, COMP_EQUALS with false, keeps only distributions not yet delivered.
        List<DistributionInfo> found = dlSales.getDistributionQBF().list((Object) pending);
        assertEquals(1, found.size());
        assertEquals("Consumidor Final", found.get(0).getName());
        assertEquals("Por la tarde", found.get(0).getObservation());

        // Marking the found distributions delivered removes them from the pending filter.
        dlSales.updateDistributionDelivery(found);
        assertTrue(dlSales.getDistributionQBF().list((Object) pending).isEmpty());
    }
}
