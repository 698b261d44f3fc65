/*
 * Runs a catalogue lookup instead of SQL text: the written parameters are read back by position
 * and passed to DatabaseMetaData, and the result set is wrapped with the read serializer for row
 * reading. openExec closes the previous result set first, so an instance keeps only the last one
 * it opened.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the database catalogue through JDBC DatabaseMetaData: "getTables" with parameters
 * (catalog, schema pattern, table pattern, table type) and "getColumns" with (catalog, schema
 * pattern, table pattern); null parameters do not filter.
 */
public class MetaSentence<T> extends BaseSentence<T> {

    private final Session m_s;
    private final String m_sSentence;
    private final SerializerWrite m_SerWrite;
    private final SerializerRead<T> m_SerRead;

    /**
     * The result set of the last openExec, held so that closeExec or the next openExec can close
     * it; null when none is held.
     */
    private ResultSet m_rs;

    public MetaSentence(Session s, String sSentence, SerializerWrite serwrite, SerializerRead<T> serread) {
        m_s = s;
        m_sSentence = sSentence;
        m_SerWrite = serwrite;
        m_SerRead = serread;
    }

    @Override
    public DataResultSet<T> openExec(Object params) throws BasicException {
        closeExec();
        // A fresh JDBCParams lets the values be read back by 1-based position below; with no write
        // serializer nothing is written into it.
        JDBCParams written = new JDBCParams();
        if (m_SerWrite != null) {
            m_SerWrite.writeValues(written, params);
        }
        try {
            DatabaseMetaData db = m_s.getConnection().getMetaData();
            if ("getTables".equals(m_sSentence)) {
                // A single table type becomes a one-element array, so "TABLE" is passed as
                // {"TABLE"}.
                String type = (String) written.getValue(4);
                m_rs = db.getTables((String) written.getValue(1), (String) written.getValue(2),
                        (String) written.getValue(3), type == null ? null : new String[] {type});
            } else if ("getColumns".equals(m_sSentence)) {
                // The column-name pattern is always null here, so only catalog, schema and table
                // patterns narrow the columns.
                m_rs = db.getColumns((String) written.getValue(1), (String) written.getValue(2),
                        (String) written.getValue(3), null);
            } else {
                // An unknown sentence name fails before any result set is opened, so m_rs stays
                // null.
                throw new BasicException("Unknown metadata sentence: " + m_sSentence);
            }
            return new JDBCSentence.JDBCDataResultSet<>(m_rs, m_SerRead);
        } catch (SQLException e) {
            throw new BasicException(e);
        }
    }

    @Override
    public void closeExec() throws BasicException {
        if (m_rs != null) {
            try {
                m_rs.close();
            } catch (SQLException e) {
                throw new BasicException(e);
            } finally {
                // Cleared in finally so that a failed close does not leave the same result set to
                // be closed again.
                m_rs = null;
            }
        }
    }
}
