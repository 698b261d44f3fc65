/*
 * Returns a query's rows as a List; the overloads take no parameters, varargs, or one parameter
 * object.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.util.List;

public interface SentenceList<T> {
    List<T> list() throws BasicException;
    List<T> list(Object... params) throws BasicException;
    List<T> list(Object params) throws BasicException;
}
