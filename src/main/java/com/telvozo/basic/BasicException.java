package com.telvozo.basic;

import ar.com.quabedex.context.XPos;

public class BasicException extends Exception {

    /** Creates a new instance of BasicException */
    public BasicException() {
      // Only the constructors that take a message or a cause write to the debug log, and they do
      // it when the exception is created, not when it is thrown.
      super();
    }

    /** Creates a new instance of BasicException
     * @param msg message
     */
    public BasicException(String msg) {
      super(msg);

      XPos.addLoggerDebug(0, msg);
    }

    /**
     *
     * @param msg message
     * @param cause cause
     */
    public BasicException(String msg, Throwable cause) {
      super(msg, cause);

      // cause must not be null here, because its message is read before logging.
      XPos.addLoggerDebug(0, msg + cause.getMessage());
    }

    /**
     *
     * @param cause cause
     */
    public BasicException(Throwable cause) {
      super(cause);

      XPos.addLoggerDebug(0, cause.getMessage());
    }
}
