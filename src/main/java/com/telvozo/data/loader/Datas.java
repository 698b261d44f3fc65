package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.awt.image.BufferedImage;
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
            dw.setInt(i, value == null ? null : ((Number) value).intValue());
        }
        @Override
        public Class<?> getClassValue() {
            return Integer.class;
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
        public Class<?> getClassValue() {
            return String.class;
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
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
            dw.setStringIn(i, value == null ? null : value.toString());
        }
        @Override
        public Class<?> getClassValue() {
            return String.class;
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
        @Override
        public Class<?> getClassValue() {
            return Double.class;
        }
    },
    BOOLEAN {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return dr.getBoolean(i);
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setBoolean(i, (Boolean) value);
        }
        @Override
        public Class<?> getClassValue() {
            return Boolean.class;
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
        @Override
        public Class<?> getClassValue() {
            return Date.class;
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
        public Class<?> getClassValue() {
            return byte[].class;
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
            return 0;
        }
    },
    IMAGE {
        @Override
        public Object getValue(DataRead dr, int i) throws BasicException {
            return ImageUtils.readImage(dr.getBytes(i));
        }
        @Override
        public void setValue(DataWrite dw, int i, Object value) throws BasicException {
            dw.setBytes(i, ImageUtils.writeImage((BufferedImage) value));
        }
        @Override
        public Class<?> getClassValue() {
            return BufferedImage.class;
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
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
        public Class<?> getClassValue() {
            return Object.class;
        }
        @Override
        protected int compareValues(Object o1, Object o2) {
            return o1.toString().compareTo(o2.toString());
        }
    };

    public abstract Object getValue(DataRead dr, int i) throws BasicException;

    public abstract void setValue(DataWrite dw, int i, Object value) throws BasicException;

    public abstract Class<?> getClassValue();

    /** Compares two values of this type; null sorts first. */
    public int compare(Object o1, Object o2) {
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
        return ((Comparable) o1).compareTo(o2);
    }
}
