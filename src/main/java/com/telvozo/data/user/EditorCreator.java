package com.telvozo.data.user;

import com.telvozo.basic.BasicException;

/**
 * Builds a value (a record, or the parameters of a query) from what a component holds.
 */
public interface EditorCreator {

    public Object createValue() throws BasicException;
}
