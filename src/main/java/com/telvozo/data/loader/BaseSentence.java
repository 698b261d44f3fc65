/*
 * Gives every sentence one cycle of open, read and close. Each exec, list, find and linkedList
 * call runs openExec once and consumes the returned DataResultSet. It then calls closeExec in a
 * finally block, so the subclass releases what openExec opened even when reading fails. The no
 * argument and varargs overloads funnel into the single Object overload, so a subclass only
 * implements openExec and closeExec. A null result set counts as no rows and an update count of 0.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A sentence opened with openExec and closed with closeExec; list, find and exec are built on
 * that pair.
 */
public abstract class BaseSentence<T> implements SentenceList<T>, SentenceFind<T>, SentenceExec {

    public abstract DataResultSet<T> openExec(Object params) throws BasicException;

    public abstract void closeExec() throws BasicException;

    @Override
    public final int exec() throws BasicException {
        return exec((Object) null);
    }

    @Override
    public final int exec(Object... params) throws BasicException {
        // The cast passes the whole array as one params object; without it the call would resolve
        // to this varargs overload again and recurse.
        return exec((Object) params);
    }

    @Override
    public final int exec(Object params) throws BasicException {
        DataResultSet<T> resultSet = openExec(params);
        try {
            return resultSet == null ? 0 : resultSet.updateCount();
        } finally {
            closeExec();
        }
    }

    @Override
    public final List<T> list() throws BasicException {
        return list((Object) null);
    }

    @Override
    public final List<T> list(Object... params) throws BasicException {
        return list((Object) params);
    }

    @Override
    public final List<T> list(Object params) throws BasicException {
        return fetch(params, new ArrayList<T>());
    }

    /** Like list, in a LinkedList. */
    public final List<T> linkedList() throws BasicException {
        return fetch(null, new LinkedList<T>());
    }

    /**
     * Shared by list and linkedList: the caller supplies the list type, and rows are appended in
     * result set order.
     */
    private List<T> fetch(Object params, List<T> result) throws BasicException {
        DataResultSet<T> resultSet = openExec(params);
        try {
            if (resultSet != null) {
                while (resultSet.next()) {
                    result.add(resultSet.getCurrent());
                }
            }
            return result;
        } finally {
            closeExec();
        }
    }

    @Override
    public final T find() throws BasicException {
        return find((Object) null);
    }

    @Override
    public final T find(Object... params) throws BasicException {
        return find((Object) params);
    }

    @Override
    public final T find(Object params) throws BasicException {
        DataResultSet<T> resultSet = openExec(params);
        try {
            // Only the first row is read; no row, or a null result set, gives null.
            return resultSet != null && resultSet.next() ? resultSet.getCurrent() : null;
        } finally {
            closeExec();
        }
    }
}
