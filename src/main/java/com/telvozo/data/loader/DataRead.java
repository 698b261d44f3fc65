/*
 * Typed column getters over the current row of a result, in two sets: one by 1 based position and
 * one by column name.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.math.BigDecimal;

/**
 * One row of a result, read by column position (1 based) or by column name. SQL NULL reads as
 * null.
 */
public interface DataRead {

    /**
     * Datas reads and writes through these position getters; getObject serves the OBJECT codec.
     */
    Integer getInt(int columnIndex) throws BasicException;
    String getString(int columnIndex) throws BasicException;
    Double getDouble(int columnIndex) throws BasicException;
    Boolean getBoolean(int columnIndex) throws BasicException;
    java.util.Date getTimestamp(int columnIndex) throws BasicException;
    byte[] getBytes(int columnIndex) throws BasicException;
    Object getObject(int columnIndex) throws BasicException;

    Integer getInt(String columnName) throws BasicException;
    String getString(String columnName) throws BasicException;
    Double getDouble(String columnName) throws BasicException;
    Boolean getBoolean(String columnName) throws BasicException;
    java.util.Date getTimestamp(String columnName) throws BasicException;
    byte[] getBytes(String columnName) throws BasicException;
    /**
     * Short, Long and BigDecimal are read by name only; there is no position form of them.
     */
    Short getShort(String columnName) throws BasicException;
    Long getLong(String columnName) throws BasicException;
    BigDecimal getBigDecimal(String columnName) throws BasicException;
}
