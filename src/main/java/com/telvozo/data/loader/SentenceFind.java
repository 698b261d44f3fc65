package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Finds the first row, or null when there is none. */
public interface SentenceFind<T> {
    T find() throws BasicException;
    T find(Object... params) throws BasicException;
    T find(Object params) throws BasicException;
}
