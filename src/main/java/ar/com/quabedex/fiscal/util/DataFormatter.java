package ar.com.quabedex.fiscal.util;

import java.math.BigInteger;

/**
 * Text helpers shared by the fiscal packets and the screens: hexadecimal status words, plain
 * replacement, padding and HTML clean-up.
 */
public class DataFormatter {

    private DataFormatter() {
    }

    /**
     * Hexadecimal text as a binary string of at least width digits, most significant bit first:
     * ("C080", 16) gives "1100000010000000".
     */
    public static String hexaToBinary(String hex, int width) {
        String bin = new BigInteger(hex.trim(), 16).toString(2);
        StringBuilder sb = new StringBuilder();
        for (int i = bin.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(bin).toString();
    }

    /**
     * Replaces every occurrence of search; a null source gives "" and an empty search leaves the
     * source as it is.
     */
    public static String replace(String source, String search, String replacement) {
        if (source == null) {
            return "";
        }
        if (search == null || search.isEmpty()) {
            return source;
        }
        return source.replace(search, replacement == null ? "" : replacement);
    }

    public static String parseTextAndRemoveTagsFromHtml(String html) {
        return parseTextAndRemoveTagsFromHtml(html, false);
    }

    /**
     * Drops the HTML tags and resolves the common entities. With tagsAsSpace each tag leaves a
     * space, so words in separate cells or lines stay apart.
     */
    public static String parseTextAndRemoveTagsFromHtml(String html, boolean tagsAsSpace) {
        if (html == null) {
            return "";
        }
        String text = html.replaceAll("<[^>]*>", tagsAsSpace ? " " : "");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        return text.trim();
    }

    /**
     * "JUAN PEREZ" gives "Juan Perez".
     */
    public static String upperCaseToFirstLetterOnly(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        boolean first = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                first = true;
                sb.append(c);
            } else {
                sb.append(first ? Character.toUpperCase(c) : Character.toLowerCase(c));
                first = false;
            }
        }
        return sb.toString();
    }

    public static String convertSpacesToHtml(String text) {
        return text == null ? "" : text.replace(" ", "&nbsp;");
    }

    public static String convertLineFeedAndSpacesToHtml(String text) {
        return convertSpacesToHtml(text).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static boolean isBigInteger(String text) {
        try {
            new BigInteger(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static String rightPad(String text, int width) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < width) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
