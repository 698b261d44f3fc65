/*
 * Copies the reasontype table and its INSERT rows out of the PostgreSQL creation script into a
 * fresh schema, then reads them back through a StaticSentence with ReasonType's read serializer.
 * The schema is built once before all tests and dropped after them. Each test rebuilds a map from
 * reason code to ReasonType and checks, for the movement types, the active flag, the selection
 * helpers and samesignum. A PostgreSQL server on localhost with the starpos account must be
 * running.
 */
package ar.com.quabedex.pos.inventory;

import static org.junit.jupiter.api.Assertions.*;

import ar.com.quabedex.pos.inventory.ReasonType.MovementType;

import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stock movement reasons as the creation script writes them, read back through the data
 * layer, and the sign rules the stock movement editor applies with them.
 */
class ReasonTypeTest {

    /**
     * The URL names no schema; the setup picks the schema per connection, with search_path for
     * plain JDBC and currentSchema for the Session.
     */
    private static final String URL = "jdbc:postgresql://localhost:5432/starpos_test";
    private static final String SCHEMA = "bo_reasontype_test";
    /**
     * Opened at the end of the setup, shared by all tests and closed before the schema is dropped.
     */
    private static Session session;

    @BeforeAll
    static void createFromScript() throws Exception {
        String script;
        // The script is read from the class path as a whole, so the table and its rows come from
        // the same text the application installs.
        try (InputStream in = ReasonTypeTest.class.getResourceAsStream("/com/telvozo/pos/scripts/PostgreSQL-create.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // DOTALL lets the pattern span line breaks, and the lazy .*? stops at the first ");" after
        // the table name, so the match is just the CREATE TABLE statement as long as its column
        // list holds no ");".
        Matcher table = Pattern.compile("CREATE TABLE reasontype \\(.*?\\);", Pattern.DOTALL).matcher(script);
        // The setup fails here if the script no longer holds that table.
        assertTrue(table.find());
        try (Connection c = DriverManager.getConnection(URL, "starpos", "starpos"); Statement st = c.createStatement()) {
            // Dropping first clears a schema left by an earlier aborted run, which would otherwise
            // make CREATE SCHEMA fail.
            st.execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
            st.execute("CREATE SCHEMA " + SCHEMA);
            // The script's SQL names reasontype without a schema; search_path sends it into the
            // test schema, but only for this connection.
            st.execute("SET search_path TO " + SCHEMA);
            st.execute(table.group());
            // MULTILINE anchors ^ and $ at each line, so only INSERT statements written on a
            // single line are picked up and run in script order.
            Matcher rows = Pattern.compile("^INSERT INTO reasontype .*;$", Pattern.MULTILINE).matcher(script);
            while (rows.find()) {
                st.execute(rows.group());
            }
        }
        // The JDBC connection above is closed by now, so the Session gets its schema through
        // currentSchema in its URL.
        session = new Session(URL + "?currentSchema=" + SCHEMA, "starpos", "starpos");
    }

    @AfterAll
    static void drop() throws Exception {
        session.close();
        try (Connection c = DriverManager.getConnection(URL, "starpos", "starpos"); Statement st = c.createStatement()) {
            st.execute("DROP SCHEMA IF EXISTS " + SCHEMA + " CASCADE");
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, ReasonType> reasonsByCode() throws Exception {
        // ORDER BY id fixes the list order, which matters for the map below.
        List<ReasonType> list = new StaticSentence<ReasonType>(session,
                "SELECT id, name, reason, active FROM reasontype ORDER BY id", null, ReasonType.getSerializerRead()).list();
        Map<Integer, ReasonType> map = new HashMap<>();
        for (ReasonType r : list) {
            // Keyed by reason code; if two rows share a code, the one with the higher id
            // overwrites the other.
            map.put(r.getReason(), r);
        }
        return map;
    }

    @Test
    void everyMovementTypeHasAnActiveReasonAfterCreation() throws Exception {
        Map<Integer, ReasonType> reasons = reasonsByCode();
        for (MovementType t : MovementType.values()) {
            // A movement type's id is the code stored in the reason column.
            ReasonType r = reasons.get(t.getId());
            assertNotNull(r, t.name());
            assertTrue(r.isActive());
            assertTrue(r.isMovementSelected(t));
        }
    }

    @Test
    void quantitiesTakeTheSignOfTheMovement() throws Exception {
        Map<Integer, ReasonType> reasons = reasonsByCode();
        ReasonType sale = reasons.get(MovementType.OUT_SALE.getId());
        ReasonType purchase = reasons.get(MovementType.IN_PURCHASE.getId());
        ReasonType inventory = reasons.get(MovementType.INVENTORY.getId());

        // A sale is outgoing, so 3.0 and -3.0 both come back as -3.0; a purchase turns -3.0 into
        // 3.0.
        assertEquals(-3.0, sale.samesignum(3.0));
        assertEquals(-3.0, sale.samesignum(-3.0));
        assertEquals(3.0, purchase.samesignum(-3.0));
        // an inventory count keeps the difference as counted, up or down
        assertEquals(-2.0, inventory.samesignum(-2.0));
        assertEquals(2.0, inventory.samesignum(2.0));
        // A null quantity comes back as 0.0 rather than failing.
        assertEquals(0.0, sale.samesignum(null));
    }

    @Test
    void movementKindsAreTellApart() throws Exception {
        Map<Integer, ReasonType> reasons = reasonsByCode();
        ReasonType crossing = reasons.get(MovementType.OUT_CROSSING.getId());
        assertTrue(crossing.isMovementOutCrossing());
        // Given several types, the check passes for a list that includes the reason's own type,
        // OUT_CROSSING here.
        assertTrue(crossing.isMovementSelected(MovementType.OUT_MOVEMENT, MovementType.OUT_CROSSING));
        assertFalse(crossing.isMovementSelected(MovementType.IN_MOVEMENT));
        assertTrue(reasons.get(MovementType.INVENTORY.getId()).isMovementInventory());
        assertTrue(reasons.get(MovementType.IN_PURCHASE.getId()).isMovementInPucharse());
        // A refund comes in but is not counted as a purchase.
        assertFalse(reasons.get(MovementType.IN_REFUND.getId()).isMovementInPucharse());
        assertTrue(reasons.get(MovementType.OUT_SALE.getId()).isMovementOutSales());
    }
}
