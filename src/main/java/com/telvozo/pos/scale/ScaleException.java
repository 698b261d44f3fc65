package com.telvozo.pos.scale;

/**
 * No weight could be read; the message is a key of the message bundle.
 */
public class ScaleException extends Exception {

    public ScaleException(String msg) {
        super(msg);
    }

    public ScaleException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
