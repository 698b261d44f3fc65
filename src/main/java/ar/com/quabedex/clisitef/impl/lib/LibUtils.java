package ar.com.quabedex.clisitef.impl.lib;

import com.google.common.base.Strings;
import com.sun.jna.Memory;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

/**
 * Utility class to convert data from/to libCliSiTef.
 */
public final class LibUtils {

    private LibUtils() {
    }

    /**
     * Convert a null terminated array of bytes into a String.
     *
     * @param nullTerminated null terminated byte array.
     * @return String converted. Null value if the input was null.
     */
    public static String fromNullTerminated(@Nullable byte[] nullTerminated) {

        if (nullTerminated != null) {
            int end;
            // Stops at the first zero byte. An array with no zero byte is decoded in full.
            for (end = 0; end < nullTerminated.length && nullTerminated[end] != 0; end++) {
                // empty
            }

            return new String(nullTerminated, 0, end, StandardCharsets.UTF_8);
        }

        return null;
    }

    /**
     * Convert a string into a null-terminated array of bytes sized to its UTF-8 length plus one.
     *
     * @param string string to be converted.
     * @return array of bytes converted. Null value if the input was null.
     */
    public static byte[] toNullTerminated(@Nullable String string) {

        // The size is the UTF-8 byte count plus one, so the whole string fits with a terminator.
        return string != null ? toNullTerminated(string, string.getBytes(StandardCharsets.UTF_8).length + 1) : null;
    }

    /**
     * Convert a string into a null-terminated array of bytes with a maximum size allowed.
     * If the string exceeds the size it is truncated.
     *
     * @param string string to be converted.
     * @param size   size of the result.
     * @return array of bytes converted. Null value if the input was null.
     */
    public static byte[] toNullTerminated(@Nullable String string, int size) {

        if (string != null) {
            // A new array is already all zeros, so the bytes after the string need no explicit
            // fill.
            byte[] result = new byte[size];
            byte[] stringBytes = string.getBytes(StandardCharsets.UTF_8);
            for (int n = 0; n < stringBytes.length && n < size; n++) {
                result[n] = stringBytes[n];
            }
            // A terminator is written only if there is room. When the bytes fill the array
            // exactly, e.g. "abc" with size 3, no zero byte is added.
            if (result.length > stringBytes.length) {
                result[stringBytes.length] = 0;
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Copy a String into a Memory object.
     *
     * @param string string to be copied in the memory
     * @return Memory buffer with the contain of the string. Null value if the string is null or empty.
     */
    public static Memory memoryFromString(@Nullable String string) {

        // Null or empty input gives null. The memory holds the UTF-8 bytes followed by a
        // trailing zero.
        return !Strings.isNullOrEmpty(string) ? memoryFromBytes(toNullTerminated(string)) : null;
    }

    /**
     * Copy a array of bytes into a Memory buffer.
     *
     * @param buffer array to be copied in the memory
     * @return Memory buffer with the contain of the array of bytes. Null value if the input buffer is null.
     */
    public static Memory memoryFromBytes(@Nullable byte[] buffer) {

        if (buffer != null) {
            // Native memory of the same length as the array, filled byte by byte.
            Memory memoryBuffer = new Memory(buffer.length);
            for (int n = 0; n < buffer.length; n++) {
                memoryBuffer.setByte(n, buffer[n]);
            }

            return memoryBuffer;
        }

        return null;
    }
}
