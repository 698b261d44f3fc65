/*
 * An IOException raised when a scale serial port times out, optionally carrying a message.
 */
package ar.com.quabedex.scale;

import java.io.IOException;

public class ScalePortTimeoutException extends IOException {

    public ScalePortTimeoutException() {
    }

    public ScalePortTimeoutException(String s) {
        super(s);
    }
}
