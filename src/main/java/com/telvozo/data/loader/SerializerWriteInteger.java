/*
 * A single shared, stateless writer that hands the whole value to Datas.INT as parameter 1, so the
 * value is the parameter itself, not an array.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes an Integer as the first parameter. */
public class SerializerWriteInteger implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteInteger();

    private SerializerWriteInteger() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        Datas.INT.setValue(dp, 1, obj);
    }
}
