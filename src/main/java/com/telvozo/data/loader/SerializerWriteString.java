/*
 * A single shared, stateless writer that hands the whole value to Datas.STRING as parameter 1, so
 * the value is the parameter itself, not an array.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes a String as the first parameter. */
public class SerializerWriteString implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteString();

    private SerializerWriteString() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        Datas.STRING.setValue(dp, 1, obj);
    }
}
