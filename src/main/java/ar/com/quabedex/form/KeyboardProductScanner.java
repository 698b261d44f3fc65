/*
 * Assembles product codes from keystrokes. startScanning registers a lambda on the injected
 * KeyboardManager and then pushes that manager onto the global dispatcher. Each key event either
 * appends its character to the shared buffer or, on Enter, passes the buffered text to the handler
 * and clears the buffer.
 */
package ar.com.quabedex.form;

import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.google.inject.Inject;

import java.awt.event.KeyEvent;

public class KeyboardProductScanner implements ProductScanner {
    private final KeyboardManager keyboardManager;
    private final StringBuilder keyBuffer;
    private long lastKeyTime = 0;
    private final int scanTimeoutMillis = 2000; // 2 seconds timeout

    @Inject
    public KeyboardProductScanner(KeyboardManager keyboardManager) {
        this.keyboardManager = keyboardManager;
        this.keyBuffer = new StringBuilder();
    }

    @Override
    public void startScanning(ProductCodeHandler handler) {
        keyboardManager.addKeyboarEventHandler(null, e -> {
            long now = System.currentTimeMillis();
            // A long pause discards partial input. For example, a key at 0 ms and the next at 2500
            // ms gives a gap of 2500 > 2000, so the buffer is reset before the new character is
            // handled.
            if (now - lastKeyTime > scanTimeoutMillis) {
                keyBuffer.setLength(0);
            }
            lastKeyTime = now;
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyChar() == '\n') {
                String productCode = keyBuffer.toString();
                keyBuffer.setLength(0);
                handler.onCodeEntered(productCode);
            } else if (e.getKeyChar() != '\0' && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                keyBuffer.append(e.getKeyChar());
            }
        });
        KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
    }
}
