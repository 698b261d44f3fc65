/*
 * Sends every exec overload through one path: a Transaction on the session whose transact calls
 * the subclass's execInTransaction with the parameters, and the count it returns is the result.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

/** A SentenceExec whose work, execInTransaction, runs in one transaction. */
public abstract class SentenceExecTransaction implements SentenceExec {

    private final Session m_s;

    public SentenceExecTransaction(Session s) {
        m_s = s;
    }

    @Override
    public final int exec() throws BasicException {
        return exec((Object) null);
    }

    @Override
    public final int exec(Object... params) throws BasicException {
        // The varargs array is passed on as a single Object, so execInTransaction receives the
        // Object[] itself; exec() passes null.
        return exec((Object) params);
    }

    @Override
    public final int exec(final Object params) throws BasicException {
        Transaction<Integer> t = new Transaction<Integer>(m_s) {
            @Override
            public Integer transact() throws BasicException {
                return execInTransaction(params);
            }
        };
        return t.execute();
    }

    protected abstract int execInTransaction(Object params) throws BasicException;
}
