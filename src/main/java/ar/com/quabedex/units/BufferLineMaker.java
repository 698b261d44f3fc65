/*
 * Splits delimited strings into the field and value lists of a BufferLine using String.split, so
 * every separator is a regular expression. The one- and two-argument generate forms split on ';'.
 * The three-argument form splits on the given regex and also stores it in the static separator
 * shared by all callers, which getRegex returns.
 */
package ar.com.quabedex.units;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BufferLineMaker {

    private static String separator = ";";

    public BufferLineMaker() {
    }

    public static BufferLine generate(String fields) {

        BufferLine bl = new BufferLine();

        try {
            bl.setFields(splitFields(fields));
        } catch (Exception ex) {
            bl = new BufferLine();
        }

        return bl;
    }

    public static BufferLine generate(String fields, String values) {

        BufferLine bl;

        try {
            bl = generate(fields);

            bl.setValues(generaValuesList(values));
        } catch (Exception ex) {
            bl = new BufferLine();
        }

        return bl;
    }

    public static BufferLine generate(String fields, String values, String regex) {

        BufferLine bl;

        try {
            // The regex is stored before splitting, so separator keeps it even if the split fails
            // and the lists come back empty.
            separator = regex;
            bl = new BufferLine();
            bl.setFields(splitFieldsBy(fields, regex));
            bl.setValues(generaValuesList(values, regex));
        } catch (Exception ex) {
            bl = new BufferLine();
        }

        return bl;
    }

    private static List<String> splitFields(String fields) {
        return splitFieldsBy(fields, ";");
    }

    /**
     * A null input or an invalid regex throws inside split, and the method returns an empty list
     * instead. Example with ';': "a;b;;" gives [a, b], because trailing empty strings are dropped,
     * while "" gives a single empty string.
     */
    private static List<String> splitFieldsBy(String fields, String regex) {
        List<String> l = new ArrayList<>();
        try {
            String[] f = fields.split(regex);
            l.addAll(Arrays.asList(f));
        } catch (Exception ex) {
            l = new ArrayList<>();
        }
        return l;
    }

    public static List<String> generaValuesList(String values) {
        return generaValuesList(values, ";");
    }

    public static List<String> generaValuesList(String values, String regex) {
        List<String> l = new ArrayList<>();
        try {
            String[] v = values.split(regex);
            l.addAll(Arrays.asList(v));
        } catch (Exception ex) {
            l = new ArrayList<>();
        }
        return l;
    }

    public static String getRegex() {
        return separator;
    }

    public static void setRegex(String regex) {
        BufferLineMaker.separator = regex;
    }

}
