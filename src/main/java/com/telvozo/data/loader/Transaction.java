package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.SQLException;

/**
 * Runs transact() inside a transaction of the session: committed when it returns, rolled back
 * when it throws. Inside an already open transaction it just runs, and the outer one decides.
 */
public abstract class Transaction<T> {

    private final Session s;

    public Transaction(Session s) {
        this.s = s;
    }

    public final T execute() throws BasicException {
        if (s.isTransaction()) {
            return transact();
        }
        try {
            s.begin();
            T result = transact();
            s.commit();
            return result;
        } catch (SQLException e) {
            rollback();
            throw new BasicException(e);
        } catch (BasicException | RuntimeException e) {
            rollback();
            throw e;
        }
    }

    private void rollback() {
        try {
            if (s.isTransaction()) {
                s.rollback();
            }
        } catch (SQLException e) {
            // the first error is the one reported
        }
    }

    protected abstract T transact() throws BasicException;
}
