package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** The rows of an open sentence; getCurrent gives the current row read by the sentence's serializer. */
public interface DataResultSet<T> extends DataRead {
    boolean next() throws BasicException;
    T getCurrent() throws BasicException;
    void close() throws BasicException;
    int updateCount() throws BasicException;
    int getColumnCount() throws BasicException;
    String getColumnName(int columnIndex) throws BasicException;
}
