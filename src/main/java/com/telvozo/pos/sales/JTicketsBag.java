package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.sales.restaurant.JTicketsBagRestaurantMap;
import com.telvozo.pos.sales.retail.JTicketsBagRetail;
import com.telvozo.pos.sales.shared.JTicketsBagShared;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Where the sales panel keeps its tickets: which ticket is active, a new one, the parked ones.
 * The kind of bag comes from the machine.ticketsbag setting (createTicketsBag).
 */
public abstract class JTicketsBag extends JPanel {

    protected AppView m_App;
    protected TicketsEditor m_panelticket;

    public JTicketsBag(AppView oApp, TicketsEditor panelticket) {
        m_App = oApp;
        m_panelticket = panelticket;
    }

    public abstract void activate();

    public abstract boolean deactivate();

    /** The active ticket was closed or cancelled: the bag picks the next one. */
    public abstract void deleteTicket();

    /** The bag's strip shown above the ticket. */
    protected abstract JComponent getBagComponent();

    /** What the panel shows while no ticket is active. */
    protected abstract JComponent getNullComponent();

    public void newTicket() {
    }

    public void deleteTicket(String id) {
    }

    public void listTickets() {
    }

    public void setActiveTicket(TicketInfo ticket) {
        m_panelticket.setActiveTicket(ticket, null);
    }

    public void setVisiblePanelButtons(boolean visible, JPanelButtons btnConfig) {
    }

    /** Keeps the active ticket, with the line just changed, where the bag stores it. */
    public void saveTicketLine(TicketLineInfo oLine) throws BasicException {
    }

    public void updateSharedTicket(TicketInfo ticket) throws BasicException {
    }

    /** Refreshes the count of waiting tickets the bag shows. */
    public void countTicketShared() {
    }

    /** The place of the active ticket was closed (printed or not). */
    public void closedPlace(boolean printed) {
        deleteTicket();
    }

    /** The bag kind named (retail, shared, restaurant); a shared bag for any other name. */
    public static JTicketsBag createTicketsBag(String sName, AppView app, TicketsEditor panelticket) {
        if ("retail".equals(sName)) {
            return new JTicketsBagRetail(app, panelticket);
        } else if ("restaurant".equals(sName)) {
            return new JTicketsBagRestaurantMap(app, panelticket);
        } else {
            return new JTicketsBagShared(app, panelticket);
        }
    }
}
