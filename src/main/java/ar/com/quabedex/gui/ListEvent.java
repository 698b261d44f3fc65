package ar.com.quabedex.gui;

import java.util.EventObject;

/**
 * Event of a list whose items were checked, locked, added or removed; the source is the list or
 * its model.
 */
public class ListEvent extends EventObject {

    public ListEvent(Object source) {
        super(source);
    }
}
