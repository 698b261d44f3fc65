/*
 * Extends the retail bag for deliveries: every new ticket gets the property delivery=true, and
 * listing goes through the delivery list dialog instead of the retail one. Picking a ticket there
 * saves the current ticket and then makes the picked one active.
 */
package com.telvozo.pos.sales.delivery;

import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.sales.SharedTicketInfo;
import com.telvozo.pos.sales.TicketsEditor;
import com.telvozo.pos.sales.retail.JTicketsBagRetail;
import com.telvozo.pos.ticket.TicketInfo;

/**
 * Bag of the delivery screen: shared tickets marked as deliveries, each with its order number.
 * Listing shows the open deliveries in order.
 */
public class JTicketsBagDelivery extends JTicketsBagRetail {

    public JTicketsBagDelivery(AppView app, TicketsEditor panelticket) {
        super(app, panelticket);
    }

    public TicketInfo getActiveTicket() {
        return m_panelticket.getActiveTicket();
    }

    @Override
    public void newTicket() {
        super.newTicket();
        TicketInfo t = m_panelticket.getActiveTicket();
        if (t != null) {
            t.setProperty("delivery", "true");
        }
    }

    @Override
    public void listTickets() {
        JTicketBagDeliveryListExt list = new JTicketBagDeliveryListExt(m_App, this, true);
        list.showDialog();
        SharedTicketInfo picked = list.getItem();
        // A dialog closed without a pick, or a pick with no id, leaves the current ticket as it
        // is.
        if (picked != null && picked.getId() != null) {
            try {
                saveCurrentTicket();
                setActiveTicket(picked.getId());
            } catch (Exception e) {
                newTicket();
            }
        }
    }
}
