package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** Runs a statement and returns the number of rows it changed. */
public interface SentenceExec {
    int exec() throws BasicException;
    int exec(Object... params) throws BasicException;
    int exec(Object params) throws BasicException;
}
