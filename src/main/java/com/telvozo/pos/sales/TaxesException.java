package com.telvozo.pos.sales;

/**
 * Raised when the taxes of a ticket or a line cannot be worked out.
 */
public class TaxesException extends Exception {

    private static final long serialVersionUID = 3453466712345987643L;

    public TaxesException(String msg) {
        super(msg);
    }

    public TaxesException(Throwable cause) {
        super(cause);
    }

    public TaxesException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
