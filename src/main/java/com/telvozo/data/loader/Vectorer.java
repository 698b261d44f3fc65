package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Turns a row into the texts of some of its fields, for searching (find). */
public interface Vectorer {
    /** The labels of the fields. */
    String[] getHeaders() throws BasicException;

    /** The texts of the fields of the row. */
    String[] getValues(Object obj) throws BasicException;

    /** The positions in the row of the fields. */
    int[] getIndex();
}
