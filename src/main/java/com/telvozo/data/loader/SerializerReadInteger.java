/*
 * A single shared, stateless reader that returns column 1 of the current row as dr.getInt gives
 * it; the private constructor keeps INSTANCE the only one.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads the first column as an Integer. */
public class SerializerReadInteger implements SerializerRead<Integer> {

    public static final SerializerRead<Integer> INSTANCE = new SerializerReadInteger();

    private SerializerReadInteger() {
    }

    @Override
    public Integer readValues(DataRead dr) throws BasicException {
        return dr.getInt(1);
    }
}
