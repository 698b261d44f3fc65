package com.telvozo.data.loader;

/**
 * The SQL dialect of the session's database. Only PostgreSQL is supported.
 */
public class SessionDB {

    /** The dialect name; DataLogicSystem builds the creation script path from it. */
    public String getName() {
        return "PostgreSQL";
    }

    /** The SQL literal for true. */
    public String TRUE() {
        return "TRUE";
    }

    /** The SQL literal for false. */
    public String FALSE() {
        return "FALSE";
    }
}
