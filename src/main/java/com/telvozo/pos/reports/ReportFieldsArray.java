package com.telvozo.pos.reports;

import java.util.HashMap;
import java.util.Map;

/**
 * Fields of an Object[] row, by position: the i-th name given is the i-th value of the row.
 */
public class ReportFieldsArray implements ReportFields {

    private final Map<String, Integer> indexes = new HashMap<>();

    public ReportFieldsArray(String[] fields) {
        for (int i = 0; i < fields.length; i++) {
            indexes.put(fields[i], i);
        }
    }

    @Override
    public Object getField(Object record, String field) throws ReportException {
        Integer i = indexes.get(field);
        if (i == null) {
            throw new ReportException("Field not found: " + field);
        }
        // No row before the first next() or after the last one.
        return record == null ? null : ((Object[]) record)[i];
    }
}
