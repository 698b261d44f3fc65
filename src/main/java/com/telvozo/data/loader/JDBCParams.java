/*
 * Collects parameters by index as a serializer writes them, then turns SQL text with ?
 * placeholders into a Bound statement. expand walks the text once, skipping quoted text and
 * comments, numbers each remaining ? from 1, and looks up the parameter with that number. A
 * STRING_IN parameter becomes one placeholder per list item, and a parameter right after the word
 * IN gets parentheses. Bound.bind then sets the collected values on a PreparedStatement in
 * placeholder order through bindValue, which picks the JDBC setter from the kind recorded at write
 * time.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Collects the parameters a serializer writes, then binds them to the placeholders of the SQL
 * text. A STRING_IN value, or any value whose placeholder follows IN, turns its placeholder into
 * a parenthesised list, one placeholder per item.
 */
final class JDBCParams implements DataWrite {

    /**
     * Records which setter wrote a value, so bindValue can choose the JDBC call and the SQL type
     * used for NULL.
     */
    private enum Kind { INT, STRING, DOUBLE, BOOLEAN, TIMESTAMP, BYTES, OBJECT, STRING_IN }

    private static final class Param {
        final Kind kind;
        final Object value;
        Param(Kind kind, Object value) {
            this.kind = kind;
            this.value = value;
        }
    }

    /**
     * Keyed by 1 based parameter index; a second write to the same index replaces the first.
     */
    private final TreeMap<Integer, Param> params = new TreeMap<>();

    private void put(int paramIndex, Kind kind, Object value) throws BasicException {
        if (paramIndex < 1) {
            throw new BasicException("Invalid parameter index: " + paramIndex);
        }
        params.put(paramIndex, new Param(kind, value));
    }

    @Override
    public void setInt(int paramIndex, Integer iValue) throws BasicException {
        put(paramIndex, Kind.INT, iValue);
    }

    @Override
    public void setString(int paramIndex, String sValue) throws BasicException {
        put(paramIndex, Kind.STRING, sValue);
    }

    @Override
    public void setDouble(int paramIndex, Double dValue) throws BasicException {
        put(paramIndex, Kind.DOUBLE, dValue);
    }

    @Override
    public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
        put(paramIndex, Kind.BOOLEAN, bValue);
    }

    @Override
    public void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException {
        put(paramIndex, Kind.TIMESTAMP, dValue);
    }

    @Override
    public void setBytes(int paramIndex, byte[] value) throws BasicException {
        put(paramIndex, Kind.BYTES, value);
    }

    @Override
    public void setObject(int paramIndex, Object value) throws BasicException {
        put(paramIndex, Kind.OBJECT, value);
    }

    @Override
    public void setStringIn(int paramIndex, String sValue) throws BasicException {
        put(paramIndex, Kind.STRING_IN, sValue);
    }

    /** The value written at paramIndex, or null. */
    Object getValue(int paramIndex) {
        Param p = params.get(paramIndex);
        return p == null ? null : p.value;
    }

    /** Copies the parameter written at fromIndex to toIndex of target. */
    void copyTo(int fromIndex, JDBCParams target, int toIndex) throws BasicException {
        // The kind travels with the value, so a STRING_IN parameter still expands into a list at
        // its new index; a source index with no value copies nothing.
        Param p = params.get(fromIndex);
        if (p != null) {
            target.put(toIndex, p.kind, p.value);
        }
    }

    /** A statement ready to run: the final SQL text and the values bound in order. */
    static final class Bound {
        final String sql;
        private final List<Param> values;
        Bound(String sql, List<Param> values) {
            this.sql = sql;
            this.values = values;
        }

        void bind(PreparedStatement stmt) throws SQLException {
            // JDBC positions are 1 based, and after list expansion they follow the final
            // placeholders rather than the written indexes.
            for (int i = 0; i < values.size(); i++) {
                bindValue(stmt, i + 1, values.get(i));
            }
        }
    }

    /**
     * Replaces the n-th placeholder of sql with the parameter written at index n. Placeholders
     * inside quotes and comments are left alone.
     */
    Bound expand(String sql) throws BasicException {
        StringBuilder out = new StringBuilder(sql.length() + 16);
        List<Param> values = new ArrayList<>();
        int n = 0;
        int len = sql.length();
        int i = 0;
        while (i < len) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"') {
                int end = sql.indexOf(c, i + 1);
                // A doubled quote is an escaped quote inside the literal, so the search continues
                // past it: in 'it''s' the scan stops at the quote after s.
                while (end >= 0 && end + 1 < len && sql.charAt(end + 1) == c) {
                    end = sql.indexOf(c, end + 2);
                }
                // An unclosed quote runs to the end of the text.
                end = end < 0 ? len : end + 1;
                out.append(sql, i, end);
                i = end;
            } else if (c == '-' && i + 1 < len && sql.charAt(i + 1) == '-') {
                // A line comment ends before the newline, which the next step copies as ordinary
                // text.
                int end = sql.indexOf('\n', i);
                end = end < 0 ? len : end;
                out.append(sql, i, end);
                i = end;
            } else if (c == '/' && i + 1 < len && sql.charAt(i + 1) == '*') {
                int end = sql.indexOf("*/", i + 2);
                end = end < 0 ? len : end + 2;
                out.append(sql, i, end);
                i = end;
            } else if (c == '?') {
                // Placeholders are numbered in text order, so the n-th ? takes the value written
                // at index n.
                n++;
                Param p = params.get(n);
                if (p == null) {
                    throw new BasicException("No value specified for parameter " + n);
                }
                if (p.kind == Kind.STRING_IN) {
                    out.append('(');
                    // For "A, B" this gives (?, ?), bound to the trimmed items A and B. Null, or
                    // text holding only commas, gives no items.
                    String[] items = p.value == null ? new String[0] : p.value.toString().split(",");
                    if (items.length == 0) {
                        // An empty list still yields valid SQL: IN (NULL) matches no row.
                        out.append("NULL");
                    }
                    for (int k = 0; k < items.length; k++) {
                        out.append(k == 0 ? "?" : ", ?");
                        values.add(new Param(Kind.STRING, items[k].trim()));
                    }
                    out.append(')');
                } else if (followsIn(out)) {
                    out.append("(?)");
                    values.add(p);
                } else {
                    out.append('?');
                    values.add(p);
                }
                i++;
            } else {
                out.append(c);
                i++;
            }
        }
        return new Bound(out.toString(), values);
    }

    private static boolean followsIn(StringBuilder out) {
        // Trailing whitespace is skipped first, so IN followed by spaces still matches.
        int k = out.length() - 1;
        while (k >= 0 && Character.isWhitespace(out.charAt(k))) {
            k--;
        }
        // The word before must be exactly IN: a letter, digit or underscore before the I, as in
        // JOIN or PIN, makes it part of a longer word.
        return k >= 1
                && Character.toUpperCase(out.charAt(k)) == 'N'
                && Character.toUpperCase(out.charAt(k - 1)) == 'I'
                && (k == 1 || !Character.isLetterOrDigit(out.charAt(k - 2)) && out.charAt(k - 2) != '_');
    }

    private static void bindValue(PreparedStatement stmt, int i, Param p) throws SQLException {
        Object v = p.value;
        switch (p.kind) {
            case INT:
                if (v == null) stmt.setNull(i, Types.INTEGER); else stmt.setInt(i, (Integer) v);
                break;
            case STRING:
            case STRING_IN:
                if (v == null) stmt.setNull(i, Types.VARCHAR); else stmt.setString(i, v.toString());
                break;
            case DOUBLE:
                if (v == null) stmt.setNull(i, Types.DOUBLE); else stmt.setDouble(i, (Double) v);
                break;
            case BOOLEAN:
                if (v == null) stmt.setNull(i, Types.BOOLEAN); else stmt.setBoolean(i, (Boolean) v);
                break;
            case TIMESTAMP:
                if (v == null) stmt.setNull(i, Types.TIMESTAMP); else stmt.setTimestamp(i, new Timestamp(((java.util.Date) v).getTime()));
                break;
            case BYTES:
                if (v == null) stmt.setNull(i, Types.BINARY); else stmt.setBytes(i, (byte[]) v);
                break;
            default:
                if (v == null) {
                    stmt.setNull(i, Types.NULL);
                } else if (v instanceof java.util.Date && !(v instanceof Timestamp)) {
                    stmt.setTimestamp(i, new Timestamp(((java.util.Date) v).getTime()));
                } else {
                    stmt.setObject(i, v);
                }
                break;
        }
    }
}
