package com.telvozo.pos.util;

/**
 * Reads a setting such as "generic:COM1,1000" token by token: each call returns the text up to
 * the given separator (or to the end) and moves past it. An exhausted string gives "".
 */
public class StringParser {

    private final String text;
    private int pos;

    public StringParser(String text) {
        this.text = text == null ? "" : text;
        this.pos = 0;
    }

    public String nextToken(char separator) {
        if (pos >= text.length()) {
            return "";
        }
        int end = text.indexOf(separator, pos);
        String token;
        if (end < 0) {
            token = text.substring(pos);
            pos = text.length();
        } else {
            token = text.substring(pos, end);
            pos = end + 1;
        }
        return token.trim();
    }
}
