package com.telvozo.data.loader;

/** The fields of a row that a search (find) looks in. */
public interface Vectorer {
    /** The labels of the fields. */
    String[] getHeaders();

    /** The positions in the row of the fields. */
    int[] getIndex();
}
