/*
 * Static JDK Base64 helpers; decode trims surrounding whitespace first, so pasted text with a
 * trailing newline still decodes.
 */
package ar.com.quabedex.license;

import java.util.Base64;

/**
 * Codificacion Base64 de bytes.
 */
public class Base64Codec {

    private Base64Codec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text.trim());
    }
}
