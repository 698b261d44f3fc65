/*
 * Contract for a holder of an active ticket, which can be replaced along with extra data and an
 * optional type.
 */
package com.telvozo.pos.sales;

import com.telvozo.pos.ticket.TicketInfo;

public interface TicketsEditor {

    public boolean sendTicketLeft();
    public void setActiveTicket(TicketInfo ticket, Object ticketext); 
    public void setActiveTicket(TicketInfo ticket, Object ticketext, String ticketType);
    public TicketInfo getActiveTicket();
}
