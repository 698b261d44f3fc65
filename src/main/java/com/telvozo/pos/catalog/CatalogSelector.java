package com.telvozo.pos.catalog;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Component;
import java.awt.event.ActionListener;

/**
 * A panel to pick products from; a picked product is sent to the listeners as the source of an
 * ActionEvent.
 */
public interface CatalogSelector {

    public void loadCatalog() throws BasicException;

    public void showCatalogPanel(String id);

    /** Shows what can be picked for the given line (a menu's sections); nothing by default. */
    public default void showCatalogPanel(TicketLineInfo line) {
    }

    public void setComponentEnabled(boolean value);

    public Component getComponent();

    public void addActionListener(ActionListener l);

    public void removeActionListener(ActionListener l);
}
