package com.telvozo.pos.util;

import java.util.Base64;

public class Base64Encoder {

    private Base64Encoder() {
    }

    /** Base64 text in lines of 76 characters. */
    public static String encodeChunked(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }

    /** Decodes Base64 text; line breaks and other non-alphabet characters are skipped. */
    public static byte[] decode(String text) {
        return text == null ? null : Base64.getMimeDecoder().decode(text);
    }
}
