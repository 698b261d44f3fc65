package com.telvozo.data.loader;

import java.text.SimpleDateFormat;
import java.util.Date;

/** SQL literals for values pasted into SQL text (filters built by the screens). */
public class DataWriteUtils {

    private DataWriteUtils() {
    }

    /**
     * The literal of a value: NULL, a number, TRUE/FALSE, a timestamp or a quoted string with its
     * quotes doubled.
     */
    public static String getSQLValue(Object obj) {
        if (obj == null) {
            return "NULL";
        } else if (obj instanceof Double) {
            return getSQLValue((Double) obj);
        } else if (obj instanceof Number) {
            return obj.toString();
        } else if (obj instanceof Boolean) {
            return getSQLValue((Boolean) obj);
        } else if (obj instanceof Date) {
            return getSQLValue((Date) obj, true);
        } else {
            return getSQLValue(obj.toString());
        }
    }

    public static String getSQLValue(String sValue) {
        if (sValue == null) {
            return "NULL";
        }
        return "'" + sValue.replace("'", "''") + "'";
    }

    public static String getSQLValue(Double dValue) {
        if (dValue == null) {
            return "NULL";
        }
        return java.math.BigDecimal.valueOf(dValue).toPlainString();
    }

    public static String getSQLValue(Boolean bValue) {
        if (bValue == null) {
            return "NULL";
        }
        return bValue ? "TRUE" : "FALSE";
    }

    /** A date literal: with the time of day, or the day alone when withTime is false. */
    public static String getSQLValue(Date dValue, boolean withTime) {
        if (dValue == null) {
            return "NULL";
        }
        String pattern = withTime ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd";
        return "'" + new SimpleDateFormat(pattern).format(dValue) + "'";
    }
}
