package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Builds one value (a bean, an Object[] or a single value) from the current row. */
public interface SerializerRead<T> {
    T readValues(DataRead dr) throws BasicException;
}
