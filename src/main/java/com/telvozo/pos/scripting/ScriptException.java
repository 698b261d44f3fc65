package com.telvozo.pos.scripting;

/**
 * A script could not be created or evaluated.
 */
public class ScriptException extends Exception {

    public ScriptException(String msg) {
        super(msg);
    }

    public ScriptException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
