/*
 * String helpers: random 18-digit card numbers drawn from a SecureRandom, and escaping of the five
 * XML special characters.
 */
package com.telvozo.pos.util;

import java.security.SecureRandom;

public class StringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    /** A new random card number of 18 digits. */
    public static String getCardNumber() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 18; i++) {
            // Adding 0 to 9 to '0' gives the digit characters; leading zeros stay, so the number
            // is kept as text.
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    /** Escapes the characters that are special in XML text and attributes. */
    public static String encodeXML(String sValue) {
        if (sValue == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(sValue.length());
        for (char c : sValue.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                // Every ampersand is escaped, so text already escaped is escaped again: "&lt;"
                // becomes "&amp;lt;".
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
