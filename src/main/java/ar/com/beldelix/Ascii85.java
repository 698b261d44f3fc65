/*
 * Turns Ascii85 text back into bytes. decode strips the delimiters and folds each group of five
 * characters from '!' to 'u' into one base-85 number. writeTuple splits that number into
 * big-endian bytes. A short last group is padded and gives fewer bytes.
 */
package ar.com.beldelix;

import java.io.ByteArrayOutputStream;

/**
 * Decodes Ascii85 text, as Ascii85OutputStream writes it: optional "<~" and "~>" delimiters,
 * 'z' for four zero bytes, 'y' for four spaces, white space ignored.
 */
public class Ascii85 {

    private Ascii85() {
    }

    public static byte[] decode(String text) {
        String s = text.trim();
        if (s.startsWith("<~")) {
            s = s.substring(2);
        }
        // Everything from the first "~>" on is dropped, so any text after the closing delimiter is
        // ignored.
        int end = s.indexOf("~>");
        if (end >= 0) {
            s = s.substring(0, end);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long tuple = 0;
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            // 'z' and 'y' count only at a group boundary. Inside a group they reach the range
            // check and are rejected, since both lie above 'u'.
            if (c == 'z' && count == 0) {
                out.write(0);
                out.write(0);
                out.write(0);
                out.write(0);
                continue;
            }
            if (c == 'y' && count == 0) {
                out.write(' ');
                out.write(' ');
                out.write(' ');
                out.write(' ');
                continue;
            }
            if (c < '!' || c > 'u') {
                throw new IllegalArgumentException("Ascii85: invalid character " + c);
            }
            // Each character adds one base-85 digit. For example, "!!!!#" gives 2, which is
            // written as the bytes 0 0 0 2.
            tuple = tuple * 85 + (c - '!');
            if (++count == 5) {
                writeTuple(out, tuple, 4);
                tuple = 0;
                count = 0;
            }
        }
        if (count > 0) {
            // a final group of n characters stands for n - 1 bytes, padded with 'u'
            for (int i = count; i < 5; i++) {
                tuple = tuple * 85 + 84;
            }
            // A final group of n characters writes n - 1 bytes, so a lone trailing character
            // writes nothing.
            writeTuple(out, tuple, count - 1);
        }
        return out.toByteArray();
    }

    private static void writeTuple(ByteArrayOutputStream out, long tuple, int bytes) {
        for (int i = 0; i < bytes; i++) {
            // The shifts 24, 16, 8 and 0 take the bytes from high to low. When fewer than four are
            // asked for, only the leading ones are written.
            out.write((int) (tuple >>> (24 - 8 * i)) & 0xFF);
        }
    }
}
