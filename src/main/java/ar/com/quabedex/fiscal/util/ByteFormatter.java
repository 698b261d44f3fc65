package ar.com.quabedex.fiscal.util;

/**
 * Renders packet bytes for the fiscal log.
 */
public class ByteFormatter {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteFormatter() {
    }

    /**
     * Appends the byte as two hexadecimal digits.
     */
    public static void toHex16(StringBuffer b, byte value) {
        b.append(HEX[(value >> 4) & 0x0F]).append(HEX[value & 0x0F]);
    }

    /**
     * Appends printable bytes as characters and the others as &lt;XX&gt;.
     */
    public static void toASCIIString(StringBuffer b, byte[] data) {
        for (byte value : data) {
            int c = value & 0xFF;
            if (c >= 0x20 && c < 0x7F) {
                b.append((char) c);
            } else {
                b.append('<');
                toHex16(b, value);
                b.append('>');
            }
        }
    }
}
