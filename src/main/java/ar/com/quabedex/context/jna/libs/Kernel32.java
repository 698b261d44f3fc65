package ar.com.quabedex.context.jna.libs;

import com.sun.jna.Library;

/**
 * The Windows kernel32 calls the program makes (JNA). Loaded only on Windows, when first used.
 */
public interface Kernel32 extends Library {

    boolean Beep(int frequency, int duration);
}
