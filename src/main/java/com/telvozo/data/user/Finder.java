package com.telvozo.data.user;

import com.telvozo.basic.BasicException;

/**
 * Tells whether a record matches a search.
 */
public interface Finder {

    public boolean match(Object obj) throws BasicException;
}
