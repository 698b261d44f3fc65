package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A bean that fills itself from a row (see SerializerReadClass). */
public interface SerializableRead {
    void readValues(DataRead dr) throws BasicException;
}
