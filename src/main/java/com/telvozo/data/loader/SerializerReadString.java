/*
 * A single shared, stateless reader that returns column 1 of the current row as dr.getString gives
 * it; the private constructor keeps INSTANCE the only one.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads the first column as a String. */
public class SerializerReadString implements SerializerRead<String> {

    public static final SerializerRead<String> INSTANCE = new SerializerReadString();

    private SerializerReadString() {
    }

    @Override
    public String readValues(DataRead dr) throws BasicException {
        return dr.getString(1);
    }
}
