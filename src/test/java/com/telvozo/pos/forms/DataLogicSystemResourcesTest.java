/*
 * Round-trips a resource through DataLogicSystem on a throwaway PostgreSQL schema. Setup creates
 * the schema and a resources table. The test writes a value, clears the cache and reads it back as
 * text and as a typed value, then overwrites it and reads again.
 */
package com.telvozo.pos.forms;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.data.loader.Session;
import com.telvozo.data.loader.StaticSentence;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** DataLogicSystem writes a resource through its serializers and reads it back. */
class DataLogicSystemResourcesTest {

    private static Session session;

    @BeforeAll
    static void connect() throws Exception {
        session = new Session("jdbc:postgresql://localhost:5432/starpos_test", "starpos", "starpos");
        new StaticSentence(session, "CREATE SCHEMA IF NOT EXISTS dls_test").exec();
        // From here on, unqualified names on this session resolve to dls_test, where the table
        // below is created.
        new StaticSentence(session, "SET search_path TO dls_test").exec();
        new StaticSentence(session, "CREATE TABLE resources (id VARCHAR PRIMARY KEY, name VARCHAR NOT NULL UNIQUE, restype INTEGER NOT NULL, content BYTEA)").exec();
    }

    @AfterAll
    static void drop() throws Exception {
        // CASCADE drops the resources table along with the schema.
        new StaticSentence(session, "DROP SCHEMA dls_test CASCADE").exec();
        session.close();
    }

    @Test
    void writesAResourceAndReadsItBackThenRenamesNothingOnUpdate() {
        DataLogicSystem dls = new DataLogicSystem();
        dls.init(session);

        dls.setResource("Test.Count", 5, "42".getBytes(StandardCharsets.UTF_8));
        // Resetting the cache makes the read go back to the table.
        dls.resetResourcesCache();
        assertEquals("42", dls.getResourceAsText("Test.Count"));
        // The same bytes, read through the type stored with them (5), come back as the Integer 42.
        assertEquals(Integer.valueOf(42), dls.<Integer>getResourceByDataType("Test.Count"));

        // A second write under the same name replaces the content, so the text read is now 43.
        dls.setResource("Test.Count", 5, "43".getBytes(StandardCharsets.UTF_8));
        dls.resetResourcesCache();
        assertEquals("43", dls.getResourceAsText("Test.Count"));
        // A name that was never written reads as null.
        assertNull(dls.getResourceAsBinary("Test.Missing"));
    }
}
