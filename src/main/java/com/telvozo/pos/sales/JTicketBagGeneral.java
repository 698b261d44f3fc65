package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketInfo;

import java.util.List;

/**
 * Bag whose tickets wait in the shared-ticket store. A ticket records in its "pos" property the
 * till that holds it; taking a ticket held by another till asks first.
 */
public abstract class JTicketBagGeneral extends JTicketsBag {

    protected JTicketBagGeneral(AppView app, TicketsEditor panelticket) {
        super(app, panelticket);
    }

    protected DataLogicReceipts getDataLogicReceipts() {
        return XPos.getDataLogicReceipts();
    }

    public List<SharedTicketInfo> getSharedTicketList() throws BasicException {
        return getDataLogicReceipts().getSharedTicketList();
    }

    public TicketInfo getSharedTicket(String id) throws BasicException {
        return getDataLogicReceipts().getSharedTicket(id);
    }

    /** Marks the ticket as held by this till and user. */
    public void takePlace(TicketInfo ticket) {
        ticket.setProperty("pos", m_App.getProperties().getHost());
        if (m_App.getAppUserView() != null && m_App.getAppUserView().getUser() != null) {
            ticket.setProperty("user", m_App.getAppUserView().getUser().getName());
        }
    }

    /**
     * Takes a waiting ticket to this till: at once when no other till holds it, else when the
     * user agrees. The ticket is stored again under newId as held here.
     */
    public boolean processTakeTicketToWait(TicketInfo ticket, String oldId, String newId) throws BasicException {
        String pos = ticket.getProperty("pos");
        String host = m_App.getProperties().getHost();
        if (pos != null && !pos.equals(host) && !messageTakePlace(ticket.getProperty("user", pos))) {
            return false;
        }
        takePlace(ticket);
        if (!newId.equals(oldId)) {
            getDataLogicReceipts().deleteSharedTicket(oldId);
        }
        getDataLogicReceipts().updateSharedTicket(newId, ticket);
        return true;
    }

    /** Stores the ticket among the waiting ones. */
    public void saveTicket(TicketInfo ticket) {
        if (ticket != null) {
            try {
                getDataLogicReceipts().updateSharedTicket(ticket.getId(), ticket);
            } catch (BasicException e) {
                XPos.messageError(e.getMessage(), e);
            }
        }
    }

    /** Asks whether to take a ticket another till or user holds. */
    protected abstract boolean messageTakePlace(String who);
}
