package com.telvozo.pos.panels;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Enumeration over an Iterator, for the children of the tree nodes.
 */
public class EnumerationIter implements Enumeration {

    private final Iterator i;

    public EnumerationIter(Iterator i) {
        this.i = i;
    }

    @Override
    public boolean hasMoreElements() {
        return i.hasNext();
    }

    @Override
    public Object nextElement() {
        return i.next();
    }
}
