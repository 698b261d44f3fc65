package com.telvozo.pos.printer;

/**
 * A ticket template could not be read or printed.
 */
public class TicketPrinterException extends Exception {

    public TicketPrinterException(String msg) {
        super(msg);
    }

    public TicketPrinterException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
