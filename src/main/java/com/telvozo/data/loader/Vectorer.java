package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** The fields of a row that a search (find) looks in. */
public interface Vectorer {
    /** The labels of the fields. */
    String[] getHeaders() throws BasicException;

    /** The positions in the row of the fields. */
    int[] getIndex();
}
