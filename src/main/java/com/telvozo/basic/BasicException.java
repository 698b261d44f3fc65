package com.telvozo.basic;

public class BasicException extends Exception {

    /** Creates a new instance of BasicException */
    public BasicException() {
      super();
    }

    /** Creates a new instance of BasicException
     * @param msg message
     */
    public BasicException(String msg) {
      super(msg);
    }

    /**
     *
     * @param msg message
     * @param cause cause
     */
    public BasicException(String msg, Throwable cause) {
      super(msg, cause);
    }

    /**
     *
     * @param cause cause
     */
    public BasicException(Throwable cause) {
      super(cause);
    }
}
