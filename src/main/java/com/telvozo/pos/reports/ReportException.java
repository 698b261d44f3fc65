package com.telvozo.pos.reports;

/**
 * A report field that can not be read from the current row.
 */
public class ReportException extends Exception {

    public ReportException(String msg) {
        super(msg);
    }
}
