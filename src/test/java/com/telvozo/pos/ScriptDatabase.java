package com.telvozo.pos;

import com.telvozo.data.loader.Session;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * A throwaway database on the local server, made by the program's own creation script, for the
 * tests that work on the data layer without starting the program.
 */
public final class ScriptDatabase {

    private static final String SERVER = "jdbc:postgresql://localhost:5432/";

    private ScriptDatabase() {
    }

    /** Makes the database anew and runs the creation script in it; the session on it. */
    public static Session create(String db) throws Exception {
        drop(db);
        admin("CREATE DATABASE " + db);
        String script;
        try (InputStream in = ScriptDatabase.class.getResourceAsStream("/com/telvozo/pos/scripts/PostgreSQL-create.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Session session = new Session(SERVER + db, "starpos", "starpos");
        try (Statement st = session.getConnection().createStatement()) {
            st.execute(script);
        }
        return session;
    }

    public static void drop(String db) throws Exception {
        admin("DROP DATABASE IF EXISTS " + db);
    }

    private static void admin(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(SERVER + "starpos_test", "starpos", "starpos");
                Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }
}
