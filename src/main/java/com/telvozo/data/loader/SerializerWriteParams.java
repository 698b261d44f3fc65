/*
 * Lends the DataWrite to the DataParams only for its writeValues call and clears it in finally, so
 * the params object does not keep the writer after the call, even when writing fails.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes a DataParams: its writeValues sets the parameters. */
public class SerializerWriteParams implements SerializerWrite {

    public static final SerializerWrite INSTANCE = new SerializerWriteParams();

    private SerializerWriteParams() {
    }

    @Override
    public void writeValues(DataWrite dp, Object obj) throws BasicException {
        DataParams params = (DataParams) obj;
        params.setDataWrite(dp);
        try {
            params.writeValues();
        } finally {
            params.setDataWrite(null);
        }
    }
}
