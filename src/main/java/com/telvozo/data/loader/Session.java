package com.telvozo.data.loader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A JDBC connection to the PostgreSQL database, with its dialect (DB) and the current
 * transaction. The connection is opened when the session is created and reopened by
 * getConnection after close.
 */
public final class Session {

    private final String m_surl;
    private final String m_sappuser;
    private final String m_spassword;

    private Connection m_c;
    private boolean m_bInTransaction;

    /** The dialect of the database. */
    public final SessionDB DB;

    /** Opens a connection to url with the given user and password. */
    public Session(String url, String user, String password) throws SQLException {
        m_surl = url;
        m_sappuser = user;
        m_spassword = password;
        m_c = null;
        m_bInTransaction = false;
        connect();
        DB = new SessionDB();
    }

    /** Opens the connection, closing the previous one. */
    public void connect() throws SQLException {
        close();
        m_c = DriverManager.getConnection(m_surl, m_sappuser, m_spassword);
        m_c.setAutoCommit(true);
        m_bInTransaction = false;
    }

    /** Closes the connection; an open transaction is rolled back by the driver. */
    public void close() {
        if (m_c != null) {
            try {
                if (m_bInTransaction) {
                    m_bInTransaction = false;
                    m_c.rollback();
                    m_c.setAutoCommit(true);
                }
                m_c.close();
            } catch (SQLException e) {
                // the connection is dropped anyway
            } finally {
                m_c = null;
            }
        }
    }

    /** The connection, reopened when it was closed. */
    public Connection getConnection() throws SQLException {
        if (m_c == null) {
            connect();
        }
        return m_c;
    }

    /** Starts a transaction; fails when one is already open. */
    public void begin() throws SQLException {
        if (m_bInTransaction) {
            throw new SQLException("Already in transaction");
        }
        getConnection().setAutoCommit(false);
        m_bInTransaction = true;
    }

    public void commit() throws SQLException {
        if (!m_bInTransaction) {
            throw new SQLException("Transaction not started");
        }
        m_c.commit();
        m_bInTransaction = false;
        m_c.setAutoCommit(true);
    }

    public void rollback() throws SQLException {
        if (!m_bInTransaction) {
            throw new SQLException("Transaction not started");
        }
        m_bInTransaction = false;
        m_c.rollback();
        m_c.setAutoCommit(true);
    }

    public boolean isTransaction() {
        return m_bInTransaction;
    }

    /** The JDBC URL of the open connection, as the driver reports it. */
    public String getURL() throws SQLException {
        return getConnection().getMetaData().getURL();
    }

    /** The credentials of the session: "u" gives the user, "p" the password, anything else null. */
    public String getclass(String which) {
        if ("u".equals(which)) {
            return m_sappuser;
        } else if ("p".equals(which)) {
            return m_spassword;
        }
        return null;
    }
}
