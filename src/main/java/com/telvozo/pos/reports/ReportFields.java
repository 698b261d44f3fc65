package com.telvozo.pos.reports;

/**
 * Reads a named field of one report row.
 */
public interface ReportFields {

    public Object getField(Object record, String field) throws ReportException;
}
