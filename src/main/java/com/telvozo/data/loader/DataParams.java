/*
 * Lets a subclass write its parameters through the same setters a serializer uses. setDataWrite
 * installs the target DataWrite, then writeValues calls the setters, and each one forwards
 * unchanged to that target. The target must be set before writeValues runs.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/**
 * Parameters written by code: subclasses set them in writeValues, which runs when the sentence
 * binds its parameters (through SerializerWriteParams).
 */
public abstract class DataParams implements DataWrite {

    /**
     * The receiver of every forwarded call; each setDataWrite call replaces it.
     */
    protected DataWrite dw;

    public abstract void writeValues() throws BasicException;

    public void setDataWrite(DataWrite dw) {
        this.dw = dw;
    }

    @Override
    public void setInt(int paramIndex, Integer iValue) throws BasicException {
        dw.setInt(paramIndex, iValue);
    }

    /**
     * Convenience for primitive ints: the value is boxed and sent through the Integer setter of
     * the target, so this overload can never write NULL.
     */
    public void setInt(int paramIndex, int iValue) throws BasicException {
        dw.setInt(paramIndex, Integer.valueOf(iValue));
    }

    @Override
    public void setString(int paramIndex, String sValue) throws BasicException {
        dw.setString(paramIndex, sValue);
    }

    @Override
    public void setDouble(int paramIndex, Double dValue) throws BasicException {
        dw.setDouble(paramIndex, dValue);
    }

    @Override
    public void setBoolean(int paramIndex, Boolean bValue) throws BasicException {
        dw.setBoolean(paramIndex, bValue);
    }

    @Override
    public void setTimestamp(int paramIndex, java.util.Date dValue) throws BasicException {
        dw.setTimestamp(paramIndex, dValue);
    }

    @Override
    public void setBytes(int paramIndex, byte[] value) throws BasicException {
        dw.setBytes(paramIndex, value);
    }

    @Override
    public void setObject(int paramIndex, Object value) throws BasicException {
        dw.setObject(paramIndex, value);
    }

    @Override
    public void setStringIn(int paramIndex, String sValue) throws BasicException {
        dw.setStringIn(paramIndex, sValue);
    }
}
