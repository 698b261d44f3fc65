/*
 * Static helpers for parsing, checking and formatting numbers and dates, and for checking Swing
 * form fields before their values are used. The plain helpers take strings, numbers or dates and
 * return flags, converted values or formatted text; several number checks first strip every "$ "
 * from the text, so currency-prefixed input is accepted. The field validators read text from each
 * component in order, stop at the first failing one, and can show a localized warning through XPos
 * and move focus to that field. Apart from each DateView's own calendar, no state is kept between
 * calls.
 */
package ar.com.quabedex.data;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.gui.JTextFieldExt;
import ar.com.quabedex.inject.InjectorHolder;

import com.google.common.base.Strings;
import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.ComboBoxValModel;
import com.telvozo.format.Formats;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.BeanFactoryException;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.validator.routines.EmailValidator;
import org.apache.commons.validator.routines.UrlValidator;

public class DataUtils {

    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private DataUtils() {
    }

    /**
     * Uses the shared commons-validator EmailValidator; any exception it raises is rethrown
     * wrapped in a BeanFactoryException.
     */
    public static boolean emailIsValid(String email) {
        try {
            EmailValidator ev = EmailValidator.getInstance();
            return ev.isValid(email);
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    /**
     * Current time as epoch milliseconds, read from a fresh GregorianCalendar on each call.
     */
    public static long now() {
        GregorianCalendar gc = new GregorianCalendar();
        return gc.getTimeInMillis();
    }

    /**
     * Returns a new DigitoVerificador on every call; no instance is shared.
     */
    public static DigitoVerificador CodigoDeBarras() {
        return new DigitoVerificador();
    }

    /**
     * Takes the decimal text of the value and keeps what comes before the dot, e.g. 12.75 gives
     * "12.75" and then 12, and -3.5 gives -3. A null value or a text with no dot makes substring
     * fail, and any failure is rethrown wrapped in a BeanFactoryException.
     */
    public static Integer getIntegerPart(Double value) {
        Integer result = 0;
        try {
            String s = String.valueOf(value);
            result = Integer.valueOf(s.substring(0, s.indexOf(".")));
            return result;
        } catch (Exception e) {
            result = 0;
            throw new BeanFactoryException(e);
        }
    }

    public static Boolean isInteger(Object value) {
        // The cast is outside any try, so an argument that is not a Double throws
        // ClassCastException; null passes the cast and the overload below returns false.
        return isInteger((Double) value);
    }

    public static Boolean isInteger(Double value) {
        Boolean rvalue = false;
        try {
            String val = value.toString();
            // Parses the digits after the dot and tests them against zero, e.g. 5.0 gives "0" and
            // true, while 5.25 gives "25" and false; null or unparsable text falls into the catch
            // and yields false.
            rvalue = (Integer.valueOf(val.substring(val.indexOf(".") + 1)) == 0);
        } catch (Exception ex) {
            rvalue = false;
        }
        return rvalue;

    }

    /**
     * Calls equals on each list element with data as argument, so elements must not be null; data
     * itself may be null, and an empty list returns false.
     */
    public static Boolean isInList(Object data, Object... dataList) {
        for (Object o : dataList) {
            if (o.equals(data)) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isBetween(Integer data, Integer low, Integer high) {
        // Both bounds are inclusive: isBetween(5, 1, 5) is true. The Integers are unboxed and
        // widened to double for the comparison, so a null argument throws NullPointerException.
        return (Double.compare(low, data) <= 0 && Double.compare(data, high) <= 0);
    }

    public static Boolean isBetween(Double data, Double low, Double high) {
        // Inclusive on both ends; Double.compare orders NaN above every number and -0.0 below 0.0,
        // which is what decides those edge cases.
        return (Double.compare(low, data) <= 0 && Double.compare(data, high) <= 0);
    }

    public static Boolean isNumeric(Object value) {
        // Delegates on the value's toString, so a null value throws NullPointerException rather
        // than returning false.
        return isNumeric(value.toString());

    }

    public static Boolean isNumeric(String value) {
        try {
            // Every "$ " is removed before parsing, so "$ 10.50" becomes "10.50" and counts as
            // numeric.
            value = value.replace("$ ", "");
            // Double.valueOf either returns a value or throws, so this yields true exactly when
            // the text parses; only NumberFormatException is caught, so a null string throws
            // NullPointerException from replace.
            return Double.valueOf(value) != null;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    @Nullable
    public static BigDecimal toNumeric(String value) {
        // Null or empty text and text that isNumeric rejects both give null; otherwise the same "$
        // "-stripped text is handed to the BigDecimal constructor.
        return !Strings.isNullOrEmpty(value) && isNumeric(value)
                ? new BigDecimal(value.replace("$ ", ""))
                : null;
    }

    public static Boolean currencyIsNumeric(Object value) {
        try {
            // The parsed value is discarded; only whether Formats.CURRENCYCOST parses the text
            // without a BasicException decides the result.
            Double d = (Double) Formats.CURRENCYCOST.parseValue(value.toString());
        } catch (BasicException be) {
            return false;
        }
        return true;

    }

    public static Boolean currencyIsPositive(Object value) {
        try {
            // Parses with the currency format and then applies the Double check below, so zero
            // also counts as positive.
            return isPositive((Double) Formats.CURRENCYCOST.parseValue(value.toString()));
        } catch (BasicException be) {
            return false;
        }

    }

    public static Boolean isPositive(Object value) {
        return isPositive(value.toString());
    }

    public static Boolean isPositive(String value) {
        try {
            // Strips "$ " like isNumeric; any failure, including a null or non-numeric text,
            // returns false, e.g. "$ 0" gives true.
            value = value.replace("$ ", "");
            return isPositive(Double.valueOf(value));
        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean isPositive(Double value) {
        try {
            // Zero passes because the test is >= 0; a null value fails unboxing, which the catch
            // turns into false.
            return value >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String addDateSlashs(String date) {
        StringBuilder sb = new StringBuilder();
        try {
            // Inserts slashes after the second and fourth characters, e.g. "25122023" becomes
            // "25/12/2023"; text shorter than four characters fails in substring and is rethrown
            // wrapped in a BeanFactoryException.
            sb.append(date.substring(0, 2)).append("/");
            sb.append(date.substring(2, 4)).append("/");
            sb.append(date.substring(4));
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
        return sb.toString();
    }

    public static String DateToAscii(String date) {

        StringBuilder sb = new StringBuilder();
        char cs[] = date.toCharArray();

        for (char c : cs) {
            Character c1 = c;
            // Each character becomes its decimal code left-padded to three digits, e.g. "1/2"
            // gives "049" "047" "050", joined as "049047050"; codes longer than three digits are
            // cut to their first three by padLeft.
            sb.append(padLeft(toAscii(c1), 3, "0"));
        }
        return sb.toString();
    }

    public static String DateToAscii(Date date) {
        // Formats the date through Formats.DATE first, so the encoded characters are those of the
        // system date format.
        return DateToAscii(Formats.DATE.formatValue(date).toString());
    }

    public static Date DateAdd(Date date, Integer days) {
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        // Calendar carries overflow into month and year, e.g. 30 January plus 3 days gives 2
        // February; a negative count moves back.
        cl.add(Calendar.DATE, days);
        return cl.getTime();
    }

    public static long DateDiff(String date1, String date2) {
        long result = 0;
        try {
            // Both strings are parsed with the system date format; any parse failure is rethrown
            // wrapped in a BeanFactoryException.
            Date d1 = (Date) Formats.DATE.parseValue(date1);
            Date d2 = (Date) Formats.DATE.parseValue(date2);
            result = DateDiff(d1, d2);
            return result;
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }
    }

    public static long DateDiff(Date date1, Date date2) {
        //se casta a formato Calendar
        Calendar ca1 = Calendar.getInstance();
        Calendar ca2 = Calendar.getInstance();
        //las fechas pasadas como parametro se settean
        ca1.setTime(date1);
        ca2.setTime(date2);
        //Calcula la diferencia en milisegundos. 
        long milisecond1 = ca1.getTimeInMillis();
        long milisecond2 = ca2.getTimeInMillis();
        // Result is date2 minus date1 in milliseconds, positive when date2 is later, e.g. 10:00:00
        // and 10:00:01.5 on the same day give 1500.
        long diffInMSec = milisecond2 - milisecond1;
        return diffInMSec;
    }

    public static String GetDayName(Date d, Locale locale) {
        // The "EEEE" pattern gives the full weekday name in the given locale, e.g. "Monday" for
        // Locale.US; a failure such as a null date returns an empty string.
        DateFormat f = new SimpleDateFormat("EEEE", locale);
        try {
            return f.format(d);
        } catch (Exception e) {
            return "";
        }

    }

    public static String GetDayName(Date d) {
        return GetDayName(d, Locale.US);
    }

    public static String HexToBinary(String hex) {
        // Radix-16 parse then binary text without leading zeros, e.g. "1F" gives 31 and "11111";
        // text beyond the int range throws NumberFormatException.
        int value = Integer.parseInt(hex, 16);
        return Integer.toBinaryString(value);
    }

    public static Boolean isValidDate(String value) {
        // Default pattern is day/month/year followed by hours, minutes and seconds.
        return isValidDate(value, "dd/MM/yyyy HH:mm:ss");
    }

    public static Boolean isValidDate(String value, String format) {
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing, unlike the non-lenient check used by the date field validators below.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            sdf.parse(value);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String replicate(String text, Integer times) {
        StringBuilder sb = new StringBuilder();
        // Appends the text times times, e.g. ("ab", 3) gives "ababab"; zero or a negative count
        // gives an empty string.
        for (int i = 1; i <= times; i++) {
            sb.append(text);
        }
        return sb.toString();
    }

    public static String toAscii(String character) {
        // Only the first character is used; an empty string throws
        // StringIndexOutOfBoundsException.
        return toAscii(character.charAt(0));
    }

    public static String toAscii(Character character) {
        // The char is widened to int, so the result is its decimal code, e.g. 'A' gives "65".
        return Integer.valueOf(character).toString();
    }

    public static String padLeft(String value, Integer len, String pad) {
        String rvalue = "";
        // Values already at least len long are cut to their first len characters, e.g. ("1234", 3,
        // "0") gives "123".
        if (value.length() >= len) {
            rvalue = value.substring(0, len);
        } else {
            // Prepends pad once per missing character, e.g. ("7", 3, "0") gives "007"; a pad
            // longer than one character makes the result longer than len.
            for (int i = 0; i < (len - value.length()); i++) {
                rvalue = rvalue.concat(pad);
            }
            rvalue = rvalue.concat(value);
        }
        return rvalue;
    }

    public static long dateDiff(String date1, String date2) throws ParseException {
        long diff = 0;

        // Both strings must be in compact year-to-second form; a ParseException reaches the
        // caller, e.g. "20240101000000" and "20240101000100" give 60000.
        Date d1 = new SimpleDateFormat("yyyyMMddHHmmss").parse(date1);
        Date d2 = new SimpleDateFormat("yyyyMMddHHmmss").parse(date2);

        diff = DateDiff(d1, d2);
        return diff;
    }

    public static Date fiscalToDate(String date, String time) {

        Date answer = null;
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The date is YYMMDD with the century fixed to 20, and the time is HHMMSS, e.g.
            // "240315" and "093000" give 15 March 2024 09:30:00; short or unparsable input returns
            // null.
            String year = "20" + date.substring(0, 2);
            String month = date.substring(2, 4);
            String day = date.substring(4, 6);

            String hour = time.substring(0, 2);
            String min = time.substring(2, 4);
            String sec = time.substring(4, 6);

            answer = dfm.parse(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
        } catch (Exception e) {
            answer = null;
        }

        return answer;

    }

    public static Date StringToDate(String date) {

        Date answer = null;
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Input is DDMMYYYY and the result is midnight of that day, e.g. "15032024" gives 15
            // March 2024 00:00:00; any failure returns null.
            String day = date.substring(0, 2);
            String month = date.substring(2, 4);
            String year = date.substring(4, 8);

            String hour = "00";
            String min = "00";
            String sec = "00";

            answer = dfm.parse(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
        } catch (Exception e) {
            answer = null;
        }

        return answer;

    }

    public static Date StringToDateMonthYear(String date) {

        Date answer = null;
        String year = "";
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String currentYear = new SimpleDateFormat("yyyy").format(
                (Calendar.getInstance().getTime()));
        try {
            String day = "01";
            String month = date.substring(0, 2);

            // Input is MMYY and the day is always the first. diff is this year's last two digits
            // minus the input's: in 2024, "0830" gives -6 and stays in the current century as
            // 2030, while "0822" gives 2 and the century becomes 21, giving 2122.
            Integer diff = Integer.valueOf(currentYear.substring(2, 4)) - Integer.valueOf(date.substring(2, 4));

            if (diff <= 0) {
                year = currentYear.substring(0, 2) + date.substring(2, 4);
            } else {
                diff = Integer.valueOf(currentYear.substring(0, 2)) + 1;
                year = diff + date.substring(2, 4);
            }

            String hour = "00";
            String min = "00";
            String sec = "00";

            answer = dfm.parse(year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec);
        } catch (Exception e) {
            answer = null;
        }

        return answer;

    }

    public static boolean validateDateCardExpiration(String date) {
        // Only the first two characters are read, as a month that must be 1 to 12; the year part
        // is not checked, and a non-numeric month throws NumberFormatException to the caller.
        int month = Integer.valueOf(date.substring(0, 2));

        if (month < 1) {
            return false;
        } else if (month > 12) {
            return false;
        }
        return true;

    }

    public static boolean validateDateExpiredCard(String date) {
        String currentYear = new SimpleDateFormat("yyyy").format(
                (Calendar.getInstance().getTime()));
        String currentMonth = new SimpleDateFormat("MM").format(
                (Calendar.getInstance().getTime()));

        try {
            // Input is MMYY: an earlier year, or the same year with an earlier month, counts as
            // expired, so in March 2024 "0224" is false and "0324" is true. Text that is not
            // numeric returns true because of the catch.
            if (Integer.parseInt(currentYear.substring(2, 4)) > Integer.parseInt(date.substring(2, 4))) {
                return false;
            } else if (Integer.parseInt(currentYear.substring(2, 4)) == Integer.parseInt(date.substring(2, 4))) {
                if (Integer.parseInt(currentMonth) > Integer.parseInt(date.substring(0, 2))) {
                    return false;
                }
            }
        } catch (NumberFormatException e) {
            return true;
        }

        return true;

    }

    public static Date parseDate(Object source) {
        Date answer = null;

        DateFormat dfm = new SimpleDateFormat();
        try {
            // Parsing starts at character index 8, so the first eight characters are skipped, and
            // the default SimpleDateFormat pattern for the default locale applies; this parse
            // overload returns null on failure, and a null source ends in the catch.
            answer = dfm.parse(source.toString(), new ParsePosition(8));
        } catch (Exception e) {
            answer = null;
        }

        return answer;
    }

    public static DateTime DateTimeComparator(Date value) {
        // Builds a new DateTime and initializes it from the given date.
        DateTime dt = new DateTime();
        dt.init(value);
        return dt;
    }

    public static DateTime getCurrentDateTime() {
        DateTime dt = new DateTime();
        DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Formatting and reparsing with a seconds-only pattern drops the milliseconds of the
            // current time; on failure the result is null.
            dt.init(dfm.parse(dfm.format(new Date())));
        } catch (Exception ex) {
            dt = null;
        }
        return dt;
    }

    public static Double parseDouble(Object value, Double defaultValue) {
        Double answer = 0.0;
        try {
            // Any failure, including a null value, yields defaultValue, e.g. ("abc", 0.0) gives
            // 0.0.
            answer = Double.parseDouble(value.toString());
        } catch (Exception ex) {
            answer = defaultValue;
        }
        return answer;
    }

    public static Double parseDouble(Object value) {
        // With no default given, unparsable input returns null.
        return parseDouble(value, null);
    }

    public static String toSqlQueryTimeDate(Date date) {
        String s = "";

        try {
            // Wraps the timestamp in single quotes for use as an SQL literal, e.g. "'2024-03-15
            // 09:30:00'"; a null date is rethrown wrapped in a BeanFactoryException.
            s = "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "'";
        } catch (Exception e) {
            throw new BeanFactoryException(e);
        }

        return s;
    }

    /**
     * Concrete DateView whose calendar is set from the date given at construction.
     */
    public static class DateViews extends DateView {

        public DateViews(Date date) {
            setDate(date);
        }
    }

    /**
     * Holds a date in its own calendar and exposes it as epoch milliseconds through inMillis.
     */
    public static abstract class DateView {

        /**
         * Each DateView instance has its own calendar, so setDate on one instance does not change
         * what inMillis returns for the others.
         */
        private GregorianCalendar calendar = new GregorianCalendar();

        public void setDate(Date date) {
            calendar.setTime(date);
        }

        public Long inMillis() {
            return calendar.getTimeInMillis();
        }
    }

    public static String getDateFormats(String formats) {
        // Formats the current time with the given pattern.
        return new SimpleDateFormat(formats).format(new Date());
    }

    public static String getDateFormats(String formats, Date date) {
        return new SimpleDateFormat(formats).format(date);
    }

    /**
     * Obtiene el nombre del día de la semana.
     *
     * @param value Fecha.
     * @return Nombre del día de la semana.
     */
    public static String getWeekday(Date value) {
        // Uses the default locale instead of the US locale used by the one-argument GetDayName,
        // and returns an empty string if formatting fails.
        return GetDayName(value, Locale.getDefault());
    }

    /**
     * Convierte un String en fecha según el formato de fecha utilizado en el
     * sistema.
     *
     * @param date Cadena con la fecha.
     * @return Fecha.
     */
    public static Date getDateParseValue(String date) {
        Date value;

        try {
            // Returns null when the system date format rejects the text.
            value = (Date) Formats.DATE.parseValue(date);
        } catch (BasicException e) {
            value = null;
        }

        return value;
    }

    public static Date stringToDate(String stringformat, String stringDate) {
        DateFormat format = new SimpleDateFormat(stringformat);
        Date date;
        try {
            // The format is lenient by default; a ParseException yields null.
            date = format.parse(stringDate);
        } catch (ParseException ex) {
            date = null;
        }

        return date;
    }

    public static String getFormatEmitter(Integer emitter) {
        int nro = 0;
        if (emitter != null) {
            nro = emitter;
        }

        // Null counts as 0 and the number is zero-padded to five digits, e.g. 42 gives "00042";
        // longer numbers are not truncated, and -5 gives "-0005".
        return new Formatter().format("%05d", nro).toString();
    }

    public static String getFormatReceiptNumber(Integer receiptNumber) {
        int nro = 0;
        if (receiptNumber != null) {
            nro = receiptNumber;
        }

        // Same rule with eight digits, e.g. 1234 gives "00001234".
        return new Formatter().format("%08d", nro).toString();
    }

    public static BigDecimal getBigDecimal(double amount) {
        // The double constructor keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        return new BigDecimal(amount);
    }

    public static BigDecimal getImporteTotalSimpleType(double amount) {
        // Rounds that exact binary value to two decimals, so 2.675, stored just below 2.675,
        // becomes 2.67 rather than 2.68.
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getImporteSubtotalSimpleType(double amount) {
        // Subtotals use the same two-decimal rounding as totals.
        return getImporteTotalSimpleType(amount);
    }

    public static BigDecimal getDecimalSimpleType(double amount) {
        // Six decimals with HALF_UP, applied to the exact binary value as above.
        return new BigDecimal(amount).setScale(6, RoundingMode.HALF_UP);
    }

    public static XMLGregorianCalendar getXMLGregorianCalendar(String stringDate, String stringformat) throws BasicException {
        DateFormat format = new SimpleDateFormat(stringformat);
        XMLGregorianCalendar xmlGregCal = null;
        // A null string gives a null result; a parse failure is rethrown wrapped in a
        // BasicException.
        if (stringDate != null) {
            try {
                Date date = format.parse(stringDate);
                xmlGregCal = getXMLGregorianCalendar(date);
            } catch (ParseException ex) {
                throw new BasicException(ex);
            }
        }
        return xmlGregCal;
    }

    public static XMLGregorianCalendar getXMLGregorianCalendar(Date date) throws BasicException {
        XMLGregorianCalendar xmlGregCal = null;
        if (date != null) {
            try {
                // The calendar uses the default time zone, so the XML value carries that zone's
                // offset; a null date gives a null result.
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(date);
                xmlGregCal = DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
            } catch (DatatypeConfigurationException ex) {
                throw new BasicException(ex);
            }
        }
        return xmlGregCal;
    }

    /**
     * Valida el número se serie de esta impresora fiscal.
     *
     * @param serialnumber Nro. de serie a validar.
     * @return Verdadero, falso.
     */
    public static boolean isValidFiscalPrinterSerialNumber(String serialnumber) {
        // Debe tener 16 caracteres.
        if (serialnumber.length() != 16) {
            return false;
        }
        // Los seis primeros caracteres deben ser letras o guiones bajos.
        if (!serialnumber.substring(0, 6).toUpperCase().matches("^[A-Z_]+$")) {
            // Because of toUpperCase, lowercase letters are accepted too, e.g. "abc_de0123456789"
            // passes all three checks.
            return false;
        }
        // Los diez últimos dígitos debe ser números.
        if (!DataUtils.isNumeric(serialnumber.substring(6, 16))) {
            return false;
        }
        return true;
    }

    /**
     * Valida todos los campos de texto si su formato es el correcto, lo cual
     * está basado en la verificación del nombre del campo [name] (debe coincidir
     * con lo que indica el bundle).
     *
     * @param components Campos de texto a validar.
     * @return Falso si al menos uno de los campos no cumple el formato.
     */
    public static boolean validateFiscalPrinterSerialNumberFields(JTextField... components) {
        // Stops at the first invalid field; the warning key is "message.incorrectformat." plus the
        // field name, so each field's name must match a bundle entry. A null array returns true.
        if (components != null) {
            for (JTextField field : components) {
                if (!isValidFiscalPrinterSerialNumber(field.getText())) {
                    XPos.messageWarning(AppLocal.getIntString("message.incorrectformat." + field.getName()));
                    field.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida las fechas en formato [dd/mm/yyyy].
     *
     * @param components Campos de fecha a validar.
     * @return Falso si al menos uno de los campos no está vacío y tiene un
     * formato incorrecto.
     */
    public static boolean validateDateFields(JComponent... components) {
        // Date-only check with warnings shown and focus moved to the failing field.
        return validateDateOrDateTimeFields(true, true, components);
    }

    public static boolean validateDateFields(boolean showWarningAndFocus, JComponent... components) {
        return validateDateOrDateTimeFields(showWarningAndFocus, true, components);
    }

    public static boolean validateDateTimeFields(JComponent... components) {
        // Date and time check (dd/mm/yyyy hh:mi) with warnings shown and focus moved.
        return validateDateOrDateTimeFields(true, false, components);
    }

    public static boolean validateDateTimeFields(boolean showWarningAndFocus, JComponent... components) {
        return validateDateOrDateTimeFields(showWarningAndFocus, false, components);
    }

    private static boolean validateDateOrDateTimeFields(boolean showWarningAndFocus, boolean validateOnlyDate, JComponent... components) {
        if (components != null) {
            for (JComponent field : components) {
                String fieldContent = null;
                if (field instanceof JComboBox) {
                    // A combo box with no selection throws NullPointerException here, before the
                    // try, so it reaches the caller instead of returning false.
                    fieldContent = Objects.requireNonNull(((JComboBox) field).getSelectedItem()).toString();
                } else if (field instanceof JTextFieldExt) {
                    fieldContent = ((JTextFieldExt) field).getDateTimeAsString();
                } else if (field instanceof JTextField) {
                    fieldContent = ((JTextField) field).getText();
                }

                try {
                    // Null or empty content is skipped and counts as valid; other component types
                    // leave the content null and also pass, so required fields need
                    // validateEmptyFields as well.
                    if (!Strings.isNullOrEmpty(fieldContent)) {
                        // Verifica la fecha (dd/mm/yyyy) o la fecha y hora
                        // (dd/mm/yyyy hh:mi).
                        GregorianCalendar calendar = new GregorianCalendar();
                        // Evita las fechas como 39/02/2023 o dd/02/2023 13:29.
                        calendar.setLenient(false);

                        int day, month, year;
                        if (validateOnlyDate) {
                            // Verifica el formato dd/mm/yyyy.
                            String[] parts = fieldContent.split("/");
                            // "1/2" splits into two parts and fails here; split drops trailing
                            // empty parts, so "01/02/" also gives two and fails.
                            if (parts.length != 3) {
                                throw new Exception();
                            }

                            day = Integer.parseInt(parts[0]);
                            month = Integer.parseInt(parts[1]);
                            year = Integer.parseInt(parts[2]);

                            // Calendar months are zero-based, hence month - 1.
                            calendar.set(year, month - 1, day);
                        } else {
                            // Verifica el formato dd/mm/yyyy hh:mi.
                            String[] parts = fieldContent.split(" ");
                            // Splitting on a single space means two spaces between date and time
                            // give three parts and fail.
                            if (parts.length != 2) {
                                throw new Exception();
                            }

                            String datePart = parts[0]; // dd/mm/yyyy
                            String timePart = parts[1]; // hh:mi

                            // Verifica el formato dd/mm/yyyy.
                            String[] dateParts = datePart.split("/");
                            if (dateParts.length != 3) {
                                throw new Exception();
                            }

                            // Verifica el formato hh:mi.
                            String[] timeParts = timePart.split(":");
                            // Seconds are not accepted: "13:29:00" splits into three parts and
                            // fails.
                            if (timeParts.length != 2) {
                                throw new Exception();
                            }

                            day = Integer.parseInt(dateParts[0]);
                            month = Integer.parseInt(dateParts[1]);
                            year = Integer.parseInt(dateParts[2]);

                            int hour = Integer.parseInt(timeParts[0]);
                            int minute = Integer.parseInt(timeParts[1]);

                            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                                throw new Exception();
                            }

                            calendar.set(year, month - 1, day, hour, minute);
                        }

                        // Also rejects impossible days such as 29/02/2023, because 2023 is not a
                        // leap year.
                        if (!isValidCalendarDate(month, day, year)) {
                            throw new Exception();
                        }

                        // Con el calendario no permisivo, obtener la fecha
                        // arroja una excepción si algún campo es inválido.
                        calendar.getTime();
                    }
                } catch (Exception e) {
                    // The warning uses the "label." entry for the field name as its argument; the
                    // first failure returns false and the fields after it are not checked.
                    if (showWarningAndFocus) {
                        XPos.messageWarning(AppLocal.getIntString("message.invalid.date.time.format",
                                AppLocal.getIntString("label." + field.getName())));
                        field.requestFocus();
                    }

                    return false;
                }
            }
        }
        return true;
    }

    // Verifica si una fecha es válida en el calendario.
    private static boolean isValidCalendarDate(int month, int day, int year) {
        // Verifica si el mes es válido (entre 1 y 12).
        if (month < 1 || month > 12) {
            return false;
        }

        // Array con la cantidad de días para cada mes.
        final int[] daysInMonth = {31, isLeapYear(year) ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

        // Verifica si el día es válido.
        return day >= 1 && day <= daysInMonth[month - 1];
    }

    /**
     * Examples: 2024 is a leap year, 1900 is not because it is divisible by 100, and 2000 is
     * because it is divisible by 400.
     */
    private static boolean isLeapYear(int year) {
        // Verifica si el año es bisiesto.
        // Si año % 4 = 0 Y
        // (
        // año % 100 != 0 O
        // año % 400 = 0
        // )
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    /**
     * Valida todos los campos que no puede estar vacíos.
     *
     * @param components Campos a validar.
     * @return Falso si al menos uno de los campos está vacío.
     */
    public static boolean validateEmptyFields(JComponent... components) {
        return validateEmptyFields(true, components);
    }

    /**
     * Null or empty content fails the check; whitespace-only text counts as filled because nothing
     * is trimmed, and a component of any other type always fails since its content stays null.
     */
    public static boolean validateEmptyFields(boolean showWarningAndFocus, JComponent... components) {
        if (components != null) {
            for (JComponent field : components) {
                String fieldContent = null;
                if (field instanceof JComboBox) {
                    Object value = null;
                    // Combos with other model types leave value null and so count as empty; a
                    // ComboBoxValModel is read through getSelectedKey instead of the selected
                    // item.
                    if (((JComboBox) field).getModel() instanceof DefaultComboBoxModel) {
                        value = ((JComboBox) field).getSelectedItem();
                    } else if (((JComboBox) field).getModel() instanceof ComboBoxValModel) {
                        value = ((ComboBoxValModel) ((JComboBox) field).getModel()).getSelectedKey();
                    }

                    if (value != null) {
                        fieldContent = value.toString();
                    }
                } else if (field instanceof JTextField) {
                    fieldContent = ((JTextField) field).getText();
                } else if (field instanceof JTextArea) {
                    fieldContent = ((JTextArea) field).getText();
                }

                if (Strings.isNullOrEmpty(fieldContent)) {
                    if (showWarningAndFocus) {
                        XPos.messageWarning(AppLocal.getIntString("message.mustfill",
                                AppLocal.getIntString("label." + field.getName())));
                        field.requestFocus();
                    }

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida el formato de las URL que tengan el protocolo [HTTP | HTTPS | FTP]
     * de todos los campos.
     *
     * @param components Campos de texto a validar.
     * @return Falso si al menos uno de los campos no cumple el formato.
     */
    public static boolean validateUrlFormatFields(JTextComponent... components) {
        return validateUrlFormatFields(true, components);
    }

    public static boolean validateUrlFormatFields(boolean showWarningAndFocus, JTextComponent... components) {
        if (components != null) {
            for (JTextComponent field : components) {
                UrlValidator urlValidator = new UrlValidator();
                // The default UrlValidator accepts the http, https and ftp schemes; the text is
                // lowercased first, and an empty field fails.
                if (!urlValidator.isValid(field.getText().toLowerCase())) {
                    if (showWarningAndFocus) {
                        XPos.messageWarning(AppLocal.getIntString("message.incorrectformat.url"));
                        field.requestFocus();
                    }

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida todos los campos si son númericos.
     *
     * @param components Campos a validar.
     * @return Falso si al menos uno de los campos no es numérico.
     */
    public static boolean validateNumericFields(JTextComponent... components) {
        return validateNumericFields(true, components);
    }

    public static boolean validateNumericFields(boolean showWarningAndFocus, JTextComponent... components) {
        if (components != null) {
            for (JTextComponent field : components) {
                // Uses isNumeric, so a "$ " prefix is accepted and an empty field fails.
                if (!DataUtils.isNumeric(field.getText())) {
                    if (showWarningAndFocus) {
                        XPos.messageWarning(AppLocal.getIntString("message.mustbenumeric",
                                AppLocal.getIntString("label." + field.getName())));
                        field.requestFocus();
                    }

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida todos los campos si son númericos y mayores a 0.
     *
     * @param components Campos a validar.
     * @return Falso si al menos uno de los campos no es numérico o es menor o
     * igual a cero.
     */
    public static boolean validateGreaterThanZeroFields(JTextField... components) {
        return validateGreaterThanZeroFields(true, components);
    }

    public static boolean validateGreaterThanZeroFields(boolean showWarningAndFocus, JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                // The numeric check runs first, so the parse below only sees text isNumeric
                // accepted; this call always passes true for warnings, whatever
                // showWarningAndFocus is.
                if (!validateNumericFields(field)) {
                    return false;
                }

                // Zero fails here, e.g. "$ 0" is rejected while "0.01" passes.
                if (Double.parseDouble(field.getText().replace("$ ", "")) <= 0) {
                    if (showWarningAndFocus) {
                        XPos.messageWarning(AppLocal.getIntString("message.greaterthanzero",
                                AppLocal.getIntString("label." + field.getName())));
                        field.requestFocus();
                    }

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida todos los campos si son númericos y mayores a igual a 0.
     *
     * @param components Campos a validar.
     * @return Falso si al menos uno de los campos no es numérico o es menor a
     * cero.
     */
    public static boolean validateEqualToOrGreaterThanZeroFields(JTextField... components) {
        return validateEqualToOrGreaterThanZeroFields(true, components);
    }

    public static boolean validateEqualToOrGreaterThanZeroFields(boolean showWarningAndFocus, JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                if (!validateNumericFields(field)) {
                    return false;
                }

                // Only negatives fail: "0" passes and "-1" is rejected.
                if (Double.parseDouble(field.getText().replace("$ ", "")) < 0) {
                    if (showWarningAndFocus) {
                        XPos.messageWarning(AppLocal.getIntString("message.equalorgreaterthanzero",
                                AppLocal.getIntString("label." + field.getName())));
                        field.requestFocus();
                    }

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Valida todos los campos para verificar si su sus valores ya existen en la
     * base.
     *
     * @param components Campos a validar.
     * @return Falso si al menos uno de los campos ya existe en la base.
     */
    public static boolean validateIfExistInDbFields(JTextField... components) {
        if (components != null) {
            // The DataLogicSales instance is fetched once for all fields.
            DataLogicSales dlSales = InjectorHolder.getInstance(DataLogicSales.class);

            for (JTextField field : components) {
                try {
                    // Existe el código en la base.
                    if ((!DataUtils.isNumeric(field).booleanValue())
                            ? dlSales.existKeyIgnoreCase("fiscalprinters", field.getName(), field.getText())
                            : dlSales.existKey("fiscalprinters", field.getName(), field.getText())) {
                        XPos.messageWarning(AppLocal.getIntString("message.fieldused." + field.getName()));
                        field.requestFocus();

                        return false;
                    }
                } catch (Exception ex) {
                    // Any lookup error is shown with the field name and exception text, and the
                    // field counts as failed.
                    XPos.messageWarning("<html>Error " + field.getName() + "<br>" + ex);
                    field.requestFocus();

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Elimina los espacios en blanco al inicio y al final de todos los campos.
     *
     * @param components Campos a limpiar.
     */
    public static void removeBlankSpacesFromFields(JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                // Only leading and trailing whitespace is removed; inner spaces stay.
                field.setText(field.getText().trim());
            }
        }
    }

    /**
     * Elimina todos los espacios en blanco de todos los campos.
     *
     * @param components Campos a limpiar.
     */
    public static void removeAllBlankSpacesFromFields(JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                // The \s pattern also removes tabs and line breaks, e.g. " A B\t" becomes "AB".
                field.setText(field.getText().replaceAll("\\s", ""));
            }
        }
    }

    /**
     * Convierte todos los campos a mayúsculas.
     *
     * @param components Campos a convertir.
     */
    public static void convertToUpperCaseFields(JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                // The no-argument toUpperCase uses the default locale's case rules.
                field.setText(field.getText().toUpperCase());
            }
        }
    }

    /**
     * Convierte todos los campos a minúsculas.
     *
     * @param components Campos a convertir.
     */
    public static void convertToLowerCaseFields(JTextField... components) {
        if (components != null) {
            for (JTextField field : components) {
                // The no-argument toLowerCase uses the default locale's case rules.
                field.setText(field.getText().toLowerCase());
            }
        }
    }

    public static void copyTextToClipboard(String input) {
        StringSelection stringSelection = new StringSelection(input);
        // getSystemClipboard throws HeadlessException when no display is available; the null owner
        // means no notice when the contents are replaced.
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(stringSelection, null);
    }

    /**
     * Obtiene la clave de un determinado valor dentro de un mapa.
     *
     * @param map           Mapa.
     * @param valueToSearch Valor a obtener su clave.
     * @return Clave del valor o nulo si no lo encuentra.
     */
    public static <K, V> K getKeyFromValue(@Nonnull Map<K, V> map, @Nonnull V valueToSearch) {
        // Linear scan in the map's iteration order; when several keys share the value, the first
        // one met is returned.
        for (Map.Entry<K, V> entry : map.entrySet()) {
            // equals is called on valueToSearch, so null values stored in the map do not break the
            // scan.
            if (valueToSearch.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Cambia secuencias de caracteres espaciales como saltos de línea
     * (representados con \n o \r\n), tabulador (\t), retornos de carro (\r), y
     * lo reemplaza por un carácter de espacio único.
     *
     * @param input Cadena a tratar.
     * @return Cadena tratada.
     */
    public static String parseToSingleSpaces(String input) {
        // Each run of whitespace becomes one space; leading and trailing runs are kept as a single
        // space, e.g. "\na\n\tb" gives " a b".
        return input.replaceAll("\\s+", " ");
    }

    /**
     * Devolver un array de enteros desde un recurso de texto.
     *
     * @param resource Recurso.
     * @return Arreglo de enteros.
     */
    public static int[] getIntArrayFromResource(@Nonnull String resource) {
        if (!Strings.isNullOrEmpty(resource)) {
            String input = XPos.getDataLogicSystem().getResourceAsText(resource);
            if (!Strings.isNullOrEmpty(input)) {
                // Separa los números por comas.
                String[] numbersArray = input.split(",");
                // Quita los espacios y convierte los números a enteros.
                return Arrays.stream(numbersArray)
                        .map(String::trim)
                        .mapToInt(Integer::parseInt)
                        .toArray();
            }
        }

        // A blank resource name or an empty resource text gives an empty array instead of null.
        return new int[0];
    }
}
