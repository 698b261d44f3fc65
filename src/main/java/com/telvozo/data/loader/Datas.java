/*
 * Maps each column type to the DataRead getter and the DataWrite setter that carry it, so a
 * serializer can read or bind a column knowing only its Datas constant and position. compare wraps
 * each type's compareValues with null handling, so comparators can sort rows column by column.
 * Types without their own compareValues fall back to natural Comparable order.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.util.Date;

/**
 * Column type codecs: each one reads its value from a row, writes it as a parameter and compares
 * two values of its type. OBJECT carries any value as is (the comparison of a QBF pair).
 * STRING_IN writes a comma separated list for an IN clause.
 */
public enum Datas {

    INT {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getInt(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            // Any Number is accepted and narrowed with intValue: a Long 7 binds 7 and a Double 2.9
            // binds 2.
            dw.setInt(i, value == null ? null : ((Number) value).intValue());
        }
    },
    STRING {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getString(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setString(i, value == null ? null : value.toString());
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
            // Case is ignored, so "abc" sorts before "ABD" and "Abc" equals "abc".
            return ((String) o1).compareToIgnoreCase((String) o2);
        }
    },
    STRING_IN {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getString(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            // The list text goes through whole; JDBCParams splits it on commas when the SQL is
            // expanded.
            dw.setStringIn(i, value == null ? null : value.toString());
        }
    },
    DOUBLE {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getDouble(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setDouble(i, value == null ? null : ((Number) value).doubleValue());
        }
    },
    BOOLEAN {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getBoolean(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            // The value must already be a Boolean or null; any other type throws
            // ClassCastException.
            dw.setBoolean(i, (Boolean) value);
        }
    },
    TIMESTAMP {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getTimestamp(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setTimestamp(i, (Date) value);
        }
    },
    BYTES {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getBytes(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setBytes(i, (byte[]) value);
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
            // Every pair of byte arrays compares equal, so a bytes column never decides the order
            // of two rows.
            return 0;
        }
    },
    OBJECT {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getObject(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setObject(i, value);
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
            // Values are compared by their text, so Integer 10 sorts before Integer 9 because "10"
            // is less than "9".
            return o1.toString().compareTo(o2.toString());
        }
    };

    public abstract Object getValue(DataRead dr, int i) throws BasicException;

    public abstract void setValue(DataWrite dw, int i, Object value) throws BasicException;

    /** Compares two values of this type; null sorts first. */
    public int compare(Object o1, Object o2) {
        // Two nulls are equal and a null sorts before any value, so compareValues only ever sees
        // two non null values.
        if (o1 == null) {
            return o2 == null ? 0 : -1;
        } else if (o2 == null) {
            return 1;
        } else {
            return compareValues(o1, o2);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected int compareValues(Object o1, Object o2) {
        // Gives natural order for Integer, Double, Boolean, Date and the strings of STRING_IN.
        // Both values must be mutually comparable, or compareTo throws ClassCastException.
        return ((Comparable) o1).compareTo(o2);
    }
}
