/*
 * Listener notified through a ListEvent whenever a list model gains or loses a value.
 */
package ar.com.quabedex.gui.model;

import ar.com.quabedex.gui.ListEvent;

import java.util.EventListener;

public interface ListModelListener extends EventListener {

    public void valueAdded(ListEvent e);

    public void valueRemoved(ListEvent e);

}
