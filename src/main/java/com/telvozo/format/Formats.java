/*
 * Each public constant is the one instance of a private subclass; formatValue and parseValue
 * handle null and empty text and pass the rest to formatValueInt and parseValueInt. The number and
 * date formats are static fields read at every call, so a pattern setter changes every constant
 * that uses that field at once. Each use locks the format instance, because Format objects keep
 * state while they work. Parsing tries the configured format first and may fall back to the double
 * or date format, and runtime failures reach the caller as BasicException.
 */
package com.telvozo.format;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import javax.swing.SwingConstants;

/**
 * The typed formats of the program: each turns a value into its text and parses it back.
 * Number and date formats follow the patterns set from the configuration (format.integer,
 * format.double, format.currency, ...); without a pattern the default locale's format is used.
 * Empty text parses as null, and text that is not a whole value of the format is rejected.
 */
public abstract class Formats {

    public static final Formats NULL = new FormatsNULL();
    public static final Formats INT = new FormatsINT();
    public static final Formats STRING = new FormatsSTRING();
    public static final Formats DOUBLE = new FormatsDOUBLE();
    public static final Formats CURRENCY = new FormatsCURRENCY(false);
    public static final Formats CURRENCYCOST = new FormatsCURRENCY(true);
    public static final Formats PERCENT = new FormatsPERCENT(false);
    public static final Formats PERCENT_EXTRA = new FormatsPERCENT(true);
    public static final Formats BOOLEAN = new FormatsBOOLEAN();
    public static final Formats TIMESTAMP = new FormatsTIMESTAMP();
    public static final Formats DATE = new FormatsDATE();
    public static final Formats TIME = new FormatsTIME();
    public static final Formats BYTEA = new FormatsBYTEA();
    public static final Formats PASSWORD = new FormatsPASSWORD();

    /**
     * Built from the default locale when the class loads, and replaced by the setters below.
     */
    private static NumberFormat m_integerformat = NumberFormat.getIntegerInstance();
    private static NumberFormat m_doubleformat = NumberFormat.getNumberInstance();
    private static NumberFormat m_currencyformat = NumberFormat.getCurrencyInstance();
    private static NumberFormat m_currencycostformat = NumberFormat.getCurrencyInstance();
    /**
     * Up to two decimals of the percentage: 0.2155 shows as 21.55%; the extra format keeps four,
     * so 0.123456 shows as 12.3456%.
     */
    private static NumberFormat m_percentformat = new DecimalFormat("#,##0.##%");
    private static NumberFormat m_percentextraformat = new DecimalFormat("#,##0.####%");
    private static DateFormat m_dateformat = DateFormat.getDateInstance();
    private static DateFormat m_timeformat = DateFormat.getTimeInstance();
    private static DateFormat m_datetimeformat = DateFormat.getDateTimeInstance();

    protected Formats() {
    }

    /** The text of the value; null gives "". */
    public String formatValue(Object value) {
        // There is no type check here: a value of the wrong type fails inside formatValueInt with
        // a runtime exception that is not wrapped.
        return value == null ? "" : formatValueInt(value);
    }

    /** The value of the text; null or empty text gives null. */
    public Object parseValue(String value) throws BasicException {
        // Only null and "" count as empty; text of blanks goes on to the subclass, where the
        // number and date formats trim it to "" and reject it, while STRING keeps it as it is.
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return parseValueInt(value);
        } catch (RuntimeException e) {
            throw new BasicException(e);
        }
    }

    /** The value of the text, or defaultValue when the text is empty. */
    public Object parseValue(String value, Object defaultValue) throws BasicException {
        // defaultValue is used only for null or empty text; text that fails to parse still throws.
        return value == null || value.isEmpty() ? defaultValue : parseValue(value);
    }

    /** The horizontal alignment of the values in a table cell (SwingConstants). */
    public abstract int getAlignment();

    protected abstract String formatValueInt(Object value);

    protected abstract Object parseValueInt(String value) throws BasicException;

    public static void setIntegerPattern(String pattern) {
        // An empty pattern goes back to the locale's format; an invalid one makes DecimalFormat
        // throw IllegalArgumentException and the field keeps its old format.
        m_integerformat = isEmpty(pattern) ? NumberFormat.getIntegerInstance() : new DecimalFormat(pattern);
    }

    public static NumberFormat getIntegerFormat() {
        return m_integerformat;
    }

    public static void setIntegerFormat(NumberFormat format) {
        // Unlike the pattern setters, this stores any NumberFormat as given.
        m_integerformat = format;
    }

    public static void setDoublePattern(String pattern) {
        m_doubleformat = isEmpty(pattern) ? NumberFormat.getNumberInstance() : new DecimalFormat(pattern);
    }

    public static void setCurrencyPattern(String pattern) {
        m_currencyformat = isEmpty(pattern) ? NumberFormat.getCurrencyInstance() : new DecimalFormat(pattern);
    }

    public static void setCurrencycostPattern(String pattern) {
        m_currencycostformat = isEmpty(pattern) ? NumberFormat.getCurrencyInstance() : new DecimalFormat(pattern);
    }

    public static void setPercentPattern(String pattern) {
        // Without a pattern the percent formats fall back to the fixed patterns above, not to a
        // locale format.
        m_percentformat = isEmpty(pattern) ? new DecimalFormat("#,##0.##%") : new DecimalFormat(pattern);
    }

    public static void setPercentExtraPattern(String pattern) {
        m_percentextraformat = isEmpty(pattern) ? new DecimalFormat("#,##0.####%") : new DecimalFormat(pattern);
    }

    public static void setDatePattern(String pattern) {
        m_dateformat = isEmpty(pattern) ? DateFormat.getDateInstance() : new SimpleDateFormat(pattern);
    }

    public static void setTimePattern(String pattern) {
        m_timeformat = isEmpty(pattern) ? DateFormat.getTimeInstance() : new SimpleDateFormat(pattern);
    }

    public static void setDateTimePattern(String pattern) {
        m_datetimeformat = isEmpty(pattern) ? DateFormat.getDateTimeInstance() : new SimpleDateFormat(pattern);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Parses the whole text with the format, or fails. */
    private static Object parseWhole(Format format, String text) throws BasicException {
        ParsePosition pos = new ParsePosition(0);
        Object result;
        // Format instances are not safe for concurrent use, so parsing locks the shared instance,
        // as format() does below.
        synchronized (format) {
            // Strict dates: a day past the end of its month is rejected instead of rolling into
            // the next month. The shared format stays strict afterwards.
            if (format instanceof DateFormat) {
                ((DateFormat) format).setLenient(false);
            }
            result = format.parseObject(text, pos);
        }
        // parseObject stops at the first character it cannot read, so the index check rejects
        // trailing text: "12abc" stops at 2 and fails. A null result means nothing could be read.
        if (result == null || pos.getIndex() != text.length()) {
            throw new BasicException(AppLocal.getIntString("data.input.invalid") + " " + text);
        }
        return result;
    }

    /** The number in the text: with the format, else as a plain number of the double format. */
    private static Number parseNumber(NumberFormat format, String text) throws BasicException {
        // When the configured format wants something the text lacks, such as a currency symbol,
        // the plain number is still read through the double format.
        String s = text.trim();
        try {
            return (Number) parseWhole(format, s);
        } catch (BasicException e) {
            return (Number) parseWhole(m_doubleformat, s);
        }
    }

    private static String format(Format format, Object value) {
        synchronized (format) {
            return format.format(value);
        }
    }

    private static final class FormatsNULL extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return "";
        }
        @Override
        protected Object parseValueInt(String value) {
            return null;
        }
        @Override
        public int getAlignment() {
            return SwingConstants.LEFT;
        }
    }

    private static final class FormatsINT extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            // The value is cut to a long first, so 2.7 shows as 2.
            return format(m_integerformat, ((Number) value).longValue());
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            Number n = parseNumber(m_integerformat, value);
            // Example, where the point is the decimal separator: "2.5" stops at the point in the
            // locale's integer format, then parses as 2.5 with the double format and is rejected
            // here as not whole; "3" gives 3.
            if (n.doubleValue() != Math.rint(n.doubleValue())) {
                throw new BasicException(AppLocal.getIntString("data.input.invalid") + " " + value);
            }
            return n.intValue();
        }
        @Override
        public int getAlignment() {
            return SwingConstants.RIGHT;
        }
    }

    private static final class FormatsSTRING extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return value.toString();
        }
        @Override
        protected Object parseValueInt(String value) {
            return value;
        }
        @Override
        public int getAlignment() {
            return SwingConstants.LEFT;
        }
    }

    private static final class FormatsPASSWORD extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            // The stored value is never shown; parsing keeps the typed text as the value.
            return "******";
        }
        @Override
        protected Object parseValueInt(String value) {
            return value;
        }
        @Override
        public int getAlignment() {
            return SwingConstants.LEFT;
        }
    }

    private static final class FormatsDOUBLE extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return format(m_doubleformat, value);
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            // Always a Double, even when the format returns a Long for a whole number.
            return parseNumber(m_doubleformat, value).doubleValue();
        }
        @Override
        public int getAlignment() {
            return SwingConstants.RIGHT;
        }
    }

    private static final class FormatsCURRENCY extends Formats {
        private final boolean cost;
        FormatsCURRENCY(boolean cost) {
            this.cost = cost;
        }
        @Override
        protected String formatValueInt(Object value) {
            // cost picks the currencycost format, so cost amounts can follow their own pattern.
            return format(cost ? m_currencycostformat : m_currencyformat, value);
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            return parseNumber(cost ? m_currencycostformat : m_currencyformat, value).doubleValue();
        }
        @Override
        public int getAlignment() {
            return SwingConstants.RIGHT;
        }
    }

    /** A percent is kept as a fraction: 0.21 shows as 21%; "21" without the sign parses as 0.21. */
    private static final class FormatsPERCENT extends Formats {
        private final boolean extra;
        FormatsPERCENT(boolean extra) {
            this.extra = extra;
        }
        @Override
        protected String formatValueInt(Object value) {
            return format(extra ? m_percentextraformat : m_percentformat, value);
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            // Example: "12.5%" parses with the percent format as 0.125; "12.5" has no sign, fails
            // it, and the double format's 12.5 divided by 100 gives the same 0.125.
            String s = value.trim();
            try {
                return ((Number) parseWhole(extra ? m_percentextraformat : m_percentformat, s)).doubleValue();
            } catch (BasicException e) {
                return ((Number) parseWhole(m_doubleformat, s)).doubleValue() / 100.0;
            }
        }
        @Override
        public int getAlignment() {
            return SwingConstants.RIGHT;
        }
    }

    private static final class FormatsBOOLEAN extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return value.toString();
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            // Only "true" or "false" in any case, with blanks around allowed; "1" or "yes" is
            // rejected.
            if ("true".equalsIgnoreCase(value.trim())) {
                return Boolean.TRUE;
            } else if ("false".equalsIgnoreCase(value.trim())) {
                return Boolean.FALSE;
            }
            throw new BasicException("Invalid boolean: " + value);
        }
        @Override
        public int getAlignment() {
            return SwingConstants.CENTER;
        }
    }

    private static final class FormatsTIMESTAMP extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return format(m_datetimeformat, value);
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            // A date without a time fails the date-time format and is read by the date format,
            // giving the start of that day.
            try {
                return parseWhole(m_datetimeformat, value.trim());
            } catch (BasicException e) {
                return parseWhole(m_dateformat, value.trim());
            }
        }
        @Override
        public int getAlignment() {
            return SwingConstants.CENTER;
        }
    }

    private static final class FormatsDATE extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return format(m_dateformat, value);
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            return parseWhole(m_dateformat, value.trim());
        }
        @Override
        public int getAlignment() {
            return SwingConstants.CENTER;
        }
    }

    private static final class FormatsTIME extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            return format(m_timeformat, value);
        }
        @Override
        protected Object parseValueInt(String value) throws BasicException {
            return parseWhole(m_timeformat, value.trim());
        }
        @Override
        public int getAlignment() {
            return SwingConstants.CENTER;
        }
    }

    /** Bytes as UTF-8 text. */
    private static final class FormatsBYTEA extends Formats {
        @Override
        protected String formatValueInt(Object value) {
            // Bytes that are not valid UTF-8 are replaced when decoded, so such an array does not
            // come back unchanged through parseValue.
            return new String((byte[]) value, StandardCharsets.UTF_8);
        }
        @Override
        protected Object parseValueInt(String value) {
            return value.getBytes(StandardCharsets.UTF_8);
        }
        @Override
        public int getAlignment() {
            return SwingConstants.LEFT;
        }
    }
}
