package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Writes the parameters of a sentence from the value passed to exec/list/find. */
public interface SerializerWrite {
    void writeValues(DataWrite dp, Object obj) throws BasicException;
}
