/*
 * Runs one SQL statement per openExec on the connection of a Session. The write serializer fills a
 * fresh JDBCParams, the subclass turns it into SQL text and ordered values with getStatement, and
 * the statement is prepared, bound and executed. A statement returning rows yields a
 * JDBCDataResultSet, which hands itself to the read serializer for each row; otherwise the result
 * carries the update count. The open PreparedStatement is the state shared between openExec and
 * closeExec, and BaseSentence calls closeExec after each use.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A sentence over the session's connection: the parameters written by the serializer are bound
 * to a PreparedStatement and the rows are read with the read serializer.
 */
public abstract class JDBCSentence<T> extends BaseSentence<T> {

    protected final Session m_s;
    protected final SerializerWrite m_SerWrite;
    protected final SerializerRead<T> m_SerRead;

    /**
     * At most one statement is open per sentence; under JDBC rules, closing it also closes its
     * result set.
     */
    private PreparedStatement m_stmt;

    protected JDBCSentence(Session s, SerializerWrite serwrite, SerializerRead<T> serread) {
        m_s = s;
        m_SerWrite = serwrite;
        m_SerRead = serread;
    }

    /** The SQL text to run and its bound values, built from the parameters written. */
    protected abstract JDBCParams.Bound getStatement(JDBCParams params) throws BasicException;

    @Override
    public DataResultSet<T> openExec(Object params) throws BasicException {
        // Closes any statement left from an earlier call before opening a new one.
        closeExec();
        JDBCParams written = new JDBCParams();
        if (m_SerWrite != null) {
            // Without a write serializer the parameters stay empty.
            m_SerWrite.writeValues(written, params);
        }
        JDBCParams.Bound bound = getStatement(written);
        try {
            m_stmt = m_s.getConnection().prepareStatement(bound.sql);
            bound.bind(m_stmt);
            // execute returns true when the first result is a result set, as for a SELECT;
            // otherwise the first result is an update count.
            if (m_stmt.execute()) {
                return new JDBCDataResultSet<>(m_stmt.getResultSet(), m_SerRead);
            } else {
                int count = m_stmt.getUpdateCount();
                // A count of -1 means there is no result at all. null then makes exec return 0 and
                // list return an empty list.
                return count < 0 ? null : new JDBCDataResultSet<>(count);
            }
        } catch (SQLException e) {
            // The statement is closed before the SQLException is wrapped, so a failed prepare,
            // bind or execute leaves no statement open.
            closeExec();
            throw new BasicException(e);
        }
    }

    @Override
    public void closeExec() throws BasicException {
        if (m_stmt != null) {
            try {
                m_stmt.close();
            } catch (SQLException e) {
                throw new BasicException(e);
            } finally {
                // Cleared even when close fails, so a later closeExec does not try to close it
                // again.
                m_stmt = null;
            }
        }
    }

    /** The rows of a JDBC result set, or the update count of a statement without rows. */
    static final class JDBCDataResultSet<T> implements DataResultSet<T> {

        private final ResultSet m_rs;
        private final SerializerRead<T> m_serread;
        /**
         * The update count when there are no rows; -1 in row mode.
         */
        private final int m_count;

        JDBCDataResultSet(ResultSet rs, SerializerRead<T> serread) {
            m_rs = rs;
            m_serread = serread;
            m_count = -1;
        }

        JDBCDataResultSet(int count) {
            m_rs = null;
            m_serread = null;
            m_count = count;
        }

        @Override
        public boolean next() throws BasicException {
            try {
                // In update count mode there are no rows, so next is false at once.
                return m_rs != null && m_rs.next();
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public T getCurrent() throws BasicException {
            // The serializer reads the current row through this object's getters; without a
            // serializer each row reads as null.
            return m_serread == null ? null : m_serread.readValues(this);
        }

        @Override
        public void close() throws BasicException {
            try {
                if (m_rs != null) {
                    m_rs.close();
                }
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public int updateCount() throws BasicException {
            // -1 when the statement produced rows, following the JDBC convention for no update
            // count.
            return m_rs == null ? m_count : -1;
        }

        private interface Getter<V> {
            V get() throws SQLException;
        }

        /** The value read, or null when the column is SQL NULL. */
        private <V> V read(Getter<V> getter) throws BasicException {
            try {
                V value = getter.get();
                // wasNull is needed because primitive getters return 0 or false for NULL: a NULL
                // integer column gives getInt 0 and wasNull true, so the result is null.
                return m_rs.wasNull() ? null : value;
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Integer getInt(int columnIndex) throws BasicException {
            return read(() -> m_rs.getInt(columnIndex));
        }

        @Override
        public String getString(int columnIndex) throws BasicException {
            return read(() -> m_rs.getString(columnIndex));
        }

        @Override
        public Double getDouble(int columnIndex) throws BasicException {
            return read(() -> m_rs.getDouble(columnIndex));
        }

        @Override
        public Boolean getBoolean(int columnIndex) throws BasicException {
            return read(() -> m_rs.getBoolean(columnIndex));
        }

        @Override
        public java.util.Date getTimestamp(int columnIndex) throws BasicException {
            return read(() -> m_rs.getTimestamp(columnIndex));
        }

        @Override
        public byte[] getBytes(int columnIndex) throws BasicException {
            return read(() -> m_rs.getBytes(columnIndex));
        }

        @Override
        public Object getObject(int columnIndex) throws BasicException {
            return read(() -> m_rs.getObject(columnIndex));
        }

        @Override
        public int getColumnCount() throws BasicException {
            try {
                return m_rs.getMetaData().getColumnCount();
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public String getColumnName(int columnIndex) throws BasicException {
            try {
                // Uses the label, so a column aliased with AS is reported by its alias.
                return m_rs.getMetaData().getColumnLabel(columnIndex);
            } catch (SQLException e) {
                throw new BasicException(e);
            }
        }

        @Override
        public Integer getInt(String columnName) throws BasicException {
            return read(() -> m_rs.getInt(columnName));
        }

        @Override
        public String getString(String columnName) throws BasicException {
            return read(() -> m_rs.getString(columnName));
        }

        @Override
        public Double getDouble(String columnName) throws BasicException {
            return read(() -> m_rs.getDouble(columnName));
        }

        @Override
        public Boolean getBoolean(String columnName) throws BasicException {
            return read(() -> m_rs.getBoolean(columnName));
        }

        @Override
        public java.util.Date getTimestamp(String columnName) throws BasicException {
            return read(() -> m_rs.getTimestamp(columnName));
        }

        @Override
        public byte[] getBytes(String columnName) throws BasicException {
            return read(() -> m_rs.getBytes(columnName));
        }

        @Override
        public Short getShort(String columnName) throws BasicException {
            // As with the other name getters, a NULL short reads as null instead of 0.
            return read(() -> m_rs.getShort(columnName));
        }

        @Override
        public Long getLong(String columnName) throws BasicException {
            return read(() -> m_rs.getLong(columnName));
        }

        @Override
        public BigDecimal getBigDecimal(String columnName) throws BasicException {
            return read(() -> m_rs.getBigDecimal(columnName));
        }
    }
}
