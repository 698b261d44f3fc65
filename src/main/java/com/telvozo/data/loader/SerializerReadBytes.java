/*
 * A single shared, stateless reader that returns column 1 of the current row as dr.getBytes gives
 * it; the private constructor keeps INSTANCE the only one.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Reads the first column as bytes. */
public class SerializerReadBytes implements SerializerRead<byte[]> {

    public static final SerializerRead<byte[]> INSTANCE = new SerializerReadBytes();

    private SerializerReadBytes() {
    }

    @Override
    public byte[] readValues(DataRead dr) throws BasicException {
        return dr.getBytes(1);
    }
}
