/*
 * Manages the retail ticket bag on top of the shared-ticket store. It chooses which ticket to
 * open, removes empty tickets instead of saving them, and prepares a stored ticket before the
 * editor panel shows it. selectValidTicket resumes the first stored ticket through setActiveTicket
 * unless a wait-state function is active, and falls back to newTicket on a BasicException.
 * setActiveTicket claims the ticket and checks its dispatch records. It then refreshes the
 * customer and receipt type, clears the CAEA and may reassign the cashier. Only after all of that
 * does it hand the ticket to the panel and record m_sCurrentTicket.
 */
package com.telvozo.pos.sales.retail;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.data.Validations;
import ar.com.quabedex.exception.TicketNotTaken;
import ar.com.quabedex.inject.InjectorHolder;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.inventory.DispatchInfo;

import com.google.common.base.Throwables;
import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.sales.JPanelButtons;
import com.telvozo.pos.sales.JPanelTicket;
import com.telvozo.pos.sales.SharedTicketInfo;
import com.telvozo.pos.sales.TicketsEditor;
import com.telvozo.pos.sales.shared.JTicketsBagShared;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeInfo;
import com.telvozo.pos.ticket.type.ReceiptTypeSelector;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class JTicketsBagRetail extends JTicketsBagShared{
    
    protected JPanelTicket m_jPanelTicket;
    
     /**
     * Creates new form JTicketsBagRetail
     * @param app
	 * @param panelticket
     */
    public JTicketsBagRetail(AppView app, TicketsEditor panelticket) {
        super(app, panelticket);
    }

    /**
     * Deletes the ticket whose id is held in m_sCurrentTicket.
     */
    @Override
    public void deleteTicket(){ 
        deleteTicket(m_sCurrentTicket); 
    } 
    
     /**
     * This method will try to load a ticket from sharedtickets. If none
     * are available, or the wait state functions are active, will create
     * a new ticket.
     */
    @Override
    public void selectValidTicket(){
        try {
            TicketInfo ticket = null;
            
            // If either the take-from-wait or send-to-wait function is active, no stored ticket is
            // resumed and a fresh ticket is always started.
            Boolean ffrom = XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.TICKET_FROM_WAIT_STATE);
            Boolean fto = XPos.getFunctionManager().functionIsActive(PosFunctionsEnum.TICKET_TO_WAIT_STATE);
            
            
             if (!ffrom && !fto) {
                Iterator<SharedTicketInfo> i = getSharedTicketList().iterator();
                // Only the first entry of the shared list is tried. The rest are left for later.
                if (i.hasNext()) {
                    SharedTicketInfo s = i.next();
                    ticket = getSharedTicket(s.getId());
                }
            
                if (ticket == null) {
                    newTicket();
                } else {
                    setActiveTicket(ticket.getId());
                }
            } else {
                try { 
                    newTicket();
                } catch (RuntimeException rte) { 
                    // A RuntimeException from newTicket is propagated unchanged.
                    Throwables.propagate(rte);
                }
            }
        } catch (BasicException e) {
            // A BasicException raised while listing, loading or activating a stored ticket leads
            // to a new ticket instead.
            newTicket();
        }        
    }
    
    @Override
    protected void saveCurrentTicket() {
        // Validations decides whether the active ticket has any items.
        Validations v = Validations.getInstance();
        // An active ticket with no items is removed from the shared store rather than saved. A
        // failure to delete is only logged. A dropped ticket (closed or deleted) is not written back.
        if (m_sCurrentTicket == null) {
            return;
        }
        if(XPos.getActiveTicket() != null && !v.ticketHasItems(XPos.getActiveTicket())){
            try {
                dlReceipts.deleteSharedTicket(XPos.getActiveTicket().getId());
            } catch (BasicException ex) {
                Logger.getLogger(JTicketsBagRetail.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else { 
            // A ticket with items, or a null active ticket, goes through the inherited saveTicket.
            saveTicket(XPos.getActiveTicket());
        }
    }

    @Override
    protected void setActiveTicket(String id) throws BasicException {
        
        // Looks up the stored ticket by id. A missing ticket is reported as a BasicException with
        // a localized message.
        TicketInfo ticket = getSharedTicket(id);
        if (ticket == null) {
            throw new BasicException(AppLocal.getIntString("message.noticket"));
        } else {
            // Claiming the ticket must succeed before anything else is changed. If it fails,
            // TicketNotTaken is thrown and the ticket is left untouched.
            if (processTakeTicketToWait(ticket, id, id)) {
                
                // Builds a quoted, comma-separated list in parentheses from the dispatch ids.
                // Example: ids A and B give ('A','B').
                if (!ticket.getDispatchInfoList().isEmpty()) {                          
                    String idList = "";
                    int index = 0;
                for (DispatchInfo disp : ticket.getDispatchInfoList()) {
                    String dispid = disp.getId();
                    if (idList.isEmpty()) {
                        idList = "(";
                    }
                    idList = idList + "'" + dispid + "'";
                    index++;
                    if (index < ticket.getDispatchInfoList().size()) {
                        idList = idList + ",";
                    }
                }
                idList = idList + ")";
                // When the dispatch lookup reports true, the stored ticket is deleted and opening
                // is refused with a BasicException.
                Boolean result = dlReceipts.getDispatchReceipt(idList);
                if (result) {
                    deleteTicket(ticket.getId());
                    throw new BasicException(AppLocal.getIntString("message.receiptwithassociatedremittancesold"));
                }
                }
                ticket.setId(id);
                // The header-printed flag is reset, so the opened ticket starts as unprinted.
                ticket.setProperty("head.printed", "false");

                // The customer is reloaded from the store rather than trusted from the saved
                // ticket, so its current state decides what follows.
                CustomerInfoExt newcustomers = InjectorHolder.getInstance(DataLogicSales.class).
                        loadCustomerExt(ticket.getCustomerId());

                // Only a customer that is visible and marked as a customer is kept; any other
                // result, including null, falls back to the customer with id 0.
                if (newcustomers != null && newcustomers.isVisible() && newcustomers.isCustomer()) {
                    // Perceptions are loaded for every kept customer except the one with id 0.
                    if (!newcustomers.getId().equals("0")) {
                        newcustomers.setPerceptionList(InjectorHolder.getInstance(DataLogicSales.class).
                                getAssociatedPerceptionsList(newcustomers.getId()));
                    }
                    ticket.setCustomer(newcustomers);
                    List<ReceiptTypeInfo> receiptTypes = new ReceiptTypeSelector(m_App).getAvailableTypes(newcustomers);
                    // If the ticket's receipt type is not allowed for this customer, the first
                    // available type replaces it.
                    if (!receiptTypes.contains(ticket.getReceiptTypeInfo())) {
                        ReceiptTypeInfo newReceiptType = receiptTypes.get(0);
                        ticket.setReceiptTypeInfo(newReceiptType);
                    }
                } else {
                    // The fallback customer's first available receipt type decides whether the
                    // user is told about only the customer change or about both changes.
                    newcustomers = InjectorHolder.getInstance(DataLogicSales.class).loadCustomerExt("0");
                    List<ReceiptTypeInfo> receiptTypes = new ReceiptTypeSelector(m_App).getAvailableTypes(newcustomers);
                    ReceiptTypeInfo newReceiptType = receiptTypes.get(0);

                    if (newReceiptType.getId().equals(ticket.getReceiptTypeInfo().getId())) {
                        XPos.messageInfo(AppLocal.getIntString("message.inactive.client.change"));
                        ticket.setCustomer(newcustomers);
                    } else {
                        XPos.messageInfo(AppLocal.getIntString("message.change.of.inactive.client.and.receipttype"));
                        ticket.setCustomer(newcustomers);
                        ticket.setReceiptTypeInfo(newReceiptType);
                    }
                }

                // The stored CAEA is always cleared before the ticket is shown again.
                ticket.setCaea(null);

                // Unless the keepcashier property is exactly true, the ticket is reassigned to the
                // user now logged in.
                if (!"true".equals(XPos.getProperty("keepcashier"))) {
                    ticket.setUser(m_App.getAppUserView().getUser().getUserInfo());
                }
                
                // The panel receives the ticket before m_sCurrentTicket is updated, so a failure
                // here leaves the previous current id in place.
                m_panelticket.setActiveTicket(ticket, null);
                m_sCurrentTicket = ticket.getId();
                
            } else { 
                throw new TicketNotTaken(); 
            }
        }
        
    }
    
    @Override
    public void setVisiblePanelButtons(boolean visible, JPanelButtons m_jbtnconfig){
        super.setVisiblePanelButtons(visible, m_jbtnconfig);
    }
}
