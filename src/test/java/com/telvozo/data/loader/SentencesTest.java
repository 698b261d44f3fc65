/*
 * Runs the data layer's sentences against a local PostgreSQL test database. Rows are written with
 * a PreparedSentence whose SerializerWriteBasic turns an Object array into the seven statement
 * parameters, and they are read back through SerializerReadBasic with the same Datas list. One
 * static Session, opened before all tests, is shared by every test. The table it creates is
 * emptied before each test and dropped after all of them, so no test can count on another's rows.
 * Transactions, a commit the database refuses, and QBF filters built by QBFBuilder are checked
 * through the counts and lists they leave.
 */
package com.telvozo.data.loader;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.basic.BasicException;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Sentences, serializers, transactions and QBF against the test database. */
class SentencesTest {

    private static Session session;

    @BeforeAll
    static void connect() throws Exception {
        session = new Session("jdbc:postgresql://localhost:5432/starpos_test", "starpos", "starpos");
        // IF NOT EXISTS lets the create succeed where an earlier run left the table behind.
        new StaticSentence(session, "CREATE TABLE IF NOT EXISTS data_test_items (id VARCHAR PRIMARY KEY, name VARCHAR, qty INTEGER,"
                + " price DOUBLE PRECISION, active BOOLEAN, created TIMESTAMP, content BYTEA)").exec();
    }

    @AfterAll
    static void dropTable() throws Exception {
        new StaticSentence(session, "DROP TABLE IF EXISTS data_test_items").exec();
        session.close();
    }

    @BeforeEach
    void emptyTable() throws Exception {
        // Each test starts from an empty table, so counts such as the transaction test's start
        // from zero.
        new StaticSentence(session, "DELETE FROM data_test_items").exec();
    }

    /**
     * One Datas per column, in table order: id, name, qty, price, active, created, content. The
     * inserts and the readers share this array, so a column added to the table must be added here
     * in the same place.
     */
    private static final Datas[] ROW = {Datas.STRING, Datas.STRING, Datas.INT, Datas.DOUBLE, Datas.BOOLEAN, Datas.TIMESTAMP, Datas.BYTES};

    /**
     * Passes the seven values by position, with nulls written as SQL NULL. Returns the update
     * count, 1 for one row.
     */
    private static int insert(Object... row) throws BasicException {
        return new PreparedSentence(session, "INSERT INTO data_test_items VALUES (?, ?, ?, ?, ?, ?, ?)", new SerializerWriteBasic(ROW)).exec(row);
    }

    private static int count() throws BasicException {
        // The count comes back as an Integer through SerializerReadInteger; the query takes no
        // parameters, hence the null writer.
        return new StaticSentence<>(session, "SELECT COUNT(*) FROM data_test_items", null, SerializerReadInteger.INSTANCE).find();
    }

    @Test
    void writesARowAndReadsItBackWithNullsKept() throws Exception {
        // A fixed instant, so the timestamp read back can be compared to the millisecond.
        Date created = new Date(1700000000000L);
        assertEquals(1, insert("a", "Apple", 3, 2.5, true, created, new byte[] {1, 2}));
        assertEquals(1, insert("b", null, null, null, null, null, null));

        Object[] a = (Object[]) new PreparedSentence(session, "SELECT * FROM data_test_items WHERE id = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(ROW)).find("a");
        assertEquals("Apple", a[1]);
        assertEquals(3, a[2]);
        assertEquals(2.5, a[3]);
        assertEquals(true, a[4]);
        assertEquals(created.getTime(), ((Date) a[5]).getTime());
        assertArrayEquals(new byte[] {1, 2}, (byte[]) a[6]);

        Object[] b = (Object[]) new PreparedSentence(session, "SELECT * FROM data_test_items WHERE id = ?",
                SerializerWriteString.INSTANCE, new SerializerReadBasic(ROW)).find("b");
        // Every column but the key comes back as null, not as zero, false or an empty value.
        assertArrayEquals(new Object[] {"b", null, null, null, null, null, null}, b);

        // SerializerWriteBasicExt writes the row's values at indexes 1, 2 and 0, so the three ?
        // get name, qty and id in that order; the other entries of the array are never written.
        assertEquals(1, new PreparedSentence(session, "UPDATE data_test_items SET name = ?, qty = ? WHERE id = ?",
                new SerializerWriteBasicExt(ROW, new int[] {1, 2, 0})).exec(new Object[] {"b", "Banana", 7, null, null, null, null}));
        assertEquals(List.of("Apple", "Banana"), new StaticSentence<>(session, "SELECT name FROM data_test_items ORDER BY id",
                null, SerializerReadString.INSTANCE).list());
        // When the query finds no row, find returns null rather than throwing.
        assertNull(new PreparedSentence(session, "SELECT name FROM data_test_items WHERE id = ?",
                SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE).find("none"));
        // a ? inside a quoted literal is text, not a parameter
        assertEquals("Apple?", new PreparedSentence(session, "SELECT name || '?' FROM data_test_items WHERE id = ?",
                SerializerWriteString.INSTANCE, SerializerReadString.INSTANCE).find("a"));
    }

    @Test
    void aFailingTransactionRollsBackWhatItWrote() throws Exception {
        insert("a", "Apple", 1, 1.0, true, null, null);
        // Both inserts run in one transaction. The second reuses key "a", which already exists, so
        // it fails, and the "c" row written before it must be undone.
        SentenceExec twoInserts = new SentenceExecTransaction(session) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                insert("c", "Cherry", 1, 1.0, true, null, null);
                return insert("a", "Apple again", 1, 1.0, true, null, null);
            }
        };
        assertThrows(BasicException.class, () -> twoInserts.exec());
        // Only the row inserted before the transaction is left, and the session is back out of the
        // transaction.
        assertEquals(1, count());
        assertFalse(session.isTransaction());

        // execute commits when transact returns normally, so the "c" row stays and the count
        // becomes 2.
        new Transaction<Void>(session) {
            @Override
            protected Void transact() throws BasicException {
                insert("c", "Cherry", 1, 1.0, true, null, null);
                return null;
            }
        }.execute();
        assertEquals(2, count());
    }

    @Test
    void aFailedCommitLeavesTheSessionInAutoCommit() throws Exception {
        // The temporary table lives only on this session's connection.
        new StaticSentence(session, "CREATE TEMPORARY TABLE data_test_codes (code VARCHAR UNIQUE DEFERRABLE INITIALLY DEFERRED)").exec();
        SentenceExec twoEqualCodes = new SentenceExecTransaction(session) {
            @Override
            protected int execInTransaction(Object params) throws BasicException {
                new StaticSentence(session, "INSERT INTO data_test_codes VALUES ('x')").exec();
                return new StaticSentence(session, "INSERT INTO data_test_codes VALUES ('x')").exec();
            }
        };
        // the unique check is deferred, so the database rejects the commit
        assertThrows(BasicException.class, () -> twoEqualCodes.exec());
        // Although the failure came at commit and not from a statement, the session has still left
        // the transaction.
        assertFalse(session.isTransaction());

        // a later statement is committed at once: another connection sees its row
        insert("a", "Apple", 1, 1.0, true, null, null);
        // A second Session is a separate connection, so it sees the row only if it was committed.
        Session other = new Session(session.getURL(), "starpos", "starpos");
        try {
            assertEquals(1, new StaticSentence<>(other, "SELECT COUNT(*) FROM data_test_items", null, SerializerReadInteger.INSTANCE).find());
        } finally {
            other.close();
        }
    }

    @Test
    void qbfFilterAppliesTheConditionsGivenAndSkipsNone() throws Exception {
        insert("1", "Banana", 5, 1.0, true, null, null);
        insert("2", "Mango", 1, 1.0, true, null, null);
        insert("3", "Orange", 9, 1.0, false, null, null);
        insert("4", "Pineapple", 2, 1.0, true, null, null);
        // QBFBuilder replaces ?(QBF_FILTER) with one condition for each of name, id and qty. Each
        // condition takes a comparison and a value, hence six writer types: OBJECT for each
        // comparison, then STRING for name, STRING_IN for the id list and INT for qty.
        SentenceList<String> byFilter = new StaticSentence<>(session,
                new QBFBuilder("SELECT id FROM data_test_items WHERE ?(QBF_FILTER) ORDER BY id", new String[] {"name", "id", "qty"}),
                new SerializerWriteBasic(Datas.OBJECT, Datas.STRING, Datas.OBJECT, Datas.STRING_IN, Datas.OBJECT, Datas.INT),
                SerializerReadString.INSTANCE);

        // Contains "AN" matches Banana, Mango and Orange regardless of case. The id list 1,3,4
        // keeps 1 and 3 of those, and qty with COMP_NONE adds no condition.
        assertEquals(List.of("1", "3"), byFilter.list(QBFCompareEnum.COMP_CONTAINS, "AN", QBFCompareEnum.COMP_INSQL, "1,3,4",
                QBFCompareEnum.COMP_NONE, null));
        // Only qty less than 3 applies, which gives Mango with 1 and Pineapple with 2.
        assertEquals(List.of("2", "4"), byFilter.list(QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null,
                QBFCompareEnum.COMP_LESS, 3));
        // With every comparison set to COMP_NONE, no condition applies and all four rows come
        // back.
        assertEquals(4, byFilter.list(QBFCompareEnum.COMP_NONE, null, QBFCompareEnum.COMP_NONE, null,
                QBFCompareEnum.COMP_NONE, null).size());
    }
}
