/*
 * Unchecked exception for refund failures; the message and cause constructors also pass their text
 * to XPos.addLoggerDebug while being built.
 */
package com.telvozo.pos.payment;

import ar.com.quabedex.context.XPos;

public class RefundException extends RuntimeException {

    public RefundException() {
        super();
    }

    public RefundException(String msg) {
        super(msg);
        XPos.addLoggerDebug(msg);
    }

    public RefundException(Throwable e) {
        super(e);
        XPos.addLoggerDebug(0, e.getMessage());
    }
}
