/*
 * A delivery variant of the restaurant ticket panel. Its sales-mode label shows "Delivery" with a
 * count of open delivery tickets. Activation sets the delivery ticket type before running the
 * parent's activation, reloads the catalog, and limits buttons flagged for delivery to those
 * marked true. Deactivation makes the flagged buttons visible again before the parent deactivates.
 * Each added line refreshes the ticket.
 */
package com.telvozo.pos.sales.delivery;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.sales.restaurant.JPanelTicketRest;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.sales.DataLogicReceipts;
import com.telvozo.pos.sales.JPanelButtons;
import com.telvozo.pos.sales.JTicketsBag;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.CompoundBorder;

public class JPanelTicketDelivery extends JPanelTicketRest {

    @Override
    public void init(AppView app) {
        super.init(app);

        // A null outer border leaves only the empty titled frame around the label.
        CompoundBorder b = BorderFactory.createCompoundBorder(null, BorderFactory.createTitledBorder(""));
        JLabel l = m_jSalesMode;
        l.setVisible(true);
        l.setBorder(b);
        int w = 105;

        // The property is compared as the string "true"; compact layout makes the label 38 high
        // instead of 36, and the width stays 105.
        if (panelButtons.getProperty("buttons-ticketname-compact") != null
                && panelButtons.getProperty("buttons-ticketname-compact").equals("true")) {
            l.setPreferredSize(new Dimension(w, 38));
        } else {
            l.setPreferredSize(new Dimension(w, 36));
        }
        showOpenTickets();
    }

    @Override
    public JTicketsBag getJTicketsBag() {
        // A new bag bound to this panel is created on every call.
        return new JTicketsBagDelivery(m_App, this);
    }

    @Override
    public void activate() throws BasicException {
        super.setTicketType(AppLocal.getIntString("panelIs.delivery"));
        super.activate();
        m_cat.loadCatalog();
        setDeliveryButtonsVisible(true);
    }

    @Override
    public boolean deactivate() {
        setDeliveryButtonsVisible(false);
        return super.deactivate();
    }

    /**
     * Only buttons with a showInDelivery property are touched, and that property must be a
     * Boolean. With hide true, a button is visible only if its flag is true; with hide false,
     * every flagged button is shown. The panel's own buttons are checked, then one level of nested
     * JPanelButtons in each of the two extension panels.
     */
    private void setDeliveryButtonsVisible(boolean hide) {
        //show all deliveryButtons and hide the rest
        for(Component c: panelButtons.getComponents()){
            if (c instanceof JButton){
                if (((JButton)c).getClientProperty("showInDelivery")!=null){
                    c.setVisible((!hide) || ((Boolean)((JButton)c).getClientProperty("showInDelivery")));
                }
            }
        }
        for (Component c : m_jButtonsExt1.getComponents()) {
            if (c instanceof JPanelButtons){
                for(Component cExt: ((JPanelButtons)c).getComponents()){
                    if (cExt instanceof JButton){
                        if (((JButton)cExt).getClientProperty("showInDelivery")!=null){
                            cExt.setVisible((!hide) || ((Boolean)((JButton)cExt).getClientProperty("showInDelivery")));
                        }
                    }
                }                
            }
        }
        for(Component c: m_jButtonsExt2.getComponents()){
            if (c instanceof JPanelButtons){
                for(Component cExt: ((JPanelButtons)c).getComponents()){
                    if (cExt instanceof JButton){
                        if (((JButton)cExt).getClientProperty("showInDelivery")!=null){
                            cExt.setVisible((!hide) || ((Boolean)((JButton)cExt).getClientProperty("showInDelivery")));
                        }
                    }
                }                
            }
        }        
    }

    @Override
    protected void setUser() {
        // The ticket is stamped with the user who is logged in now.
        m_oTicket.setUser(m_App.getAppUserView().getUser().getUserInfo());
    }

    @Override
    public void showOpenTickets() {
        JLabel l = m_jSalesMode;
        l.setText("Delivery");
        // An empty ID is sent when there is no active ticket.
        String id = getActiveTicket() != null ? getActiveTicket().getId() : "";
        int ot = XPos.getInstance(DataLogicReceipts.class).getDeliveryTicketsOpen(id);
        // The count is appended only when it is positive, for example "Delivery[3]".
        if (ot > 0) {
            l.setText(l.getText() + "[" + ot + "]");
        }

        m_jSalesMode.setText(l.getText());
    }

    @Override
    public void addTicketLine(TicketLineInfo oLine) {
        super.addTicketLine(oLine);
        // The ticket is redrawn after every added line.
        refreshTicket();
    }
}
