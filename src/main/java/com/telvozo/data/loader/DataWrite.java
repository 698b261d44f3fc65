package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Parameters of a sentence, set by position (1 based). A null value writes SQL NULL.
 */
public interface DataWrite {

    void setInt(int paramIndex, Integer iValue) throws BasicException;
    void setString(int paramIndex, String sValue) throws BasicException;
    void setDouble(int paramIndex, Double dValue) throws BasicException;
    void setBoolean(int paramIndex, Boolean bValue) throws BasicException;
    void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException;
    void setBytes(int paramIndex, byte[] value) throws BasicException;
    void setObject(int paramIndex, Object value) throws BasicException;

    /**
     * Writes a comma separated list, "A,B", as the list of an IN clause: the placeholder becomes
     * (?, ?) with one string per item.
     */
    void setStringIn(int paramIndex, String sValue) throws BasicException;
}
