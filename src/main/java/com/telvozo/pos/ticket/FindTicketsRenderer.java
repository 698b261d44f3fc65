/*
 * Draws FindTicketsInfo rows in a list as fixed-size HTML cells with an icon chosen by ticket
 * type. Each call casts the value, fills the row's image marker and sets the leading icon. Types 0
 * and 4 get the payment icon and all others the refund icon, while manual types 4 and 5 also get
 * an inline edit image.
 */
package com.telvozo.pos.ticket;

import ar.com.quabedex.data.DataUtils;
import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;

public class FindTicketsRenderer extends DefaultListCellRenderer {
    
    private Icon icoTicketNormal =
            new ImageIcon(getClass().getClassLoader().getResource(ResourceHelper.pathResourceAsStream() + "pay.png"));
    private Icon icoTicketRefund =
            new ImageIcon(getClass().getClassLoader().getResource(ResourceHelper.pathResourceAsStream() + "refund.png"));
    private Icon icoTicketManual =
            new ImageIcon(getClass().getClassLoader().getResource(ResourceHelper.pathResourceAsStream() + "edit.png"));
    
    public static final int RECEIPT_NORMAL = 0;
    public static final int RECEIPT_REFUND = 1;
    public static final int RECEIPT_NORMAL_MANUAL = 4;
    public static final int RECEIPT_REFUND_MANUAL = 5;
    
    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Passes null instead of the value so the default text is not the ticket's raw HTML; the
        // text is set below.
        super.getListCellRendererComponent(list, null, index, isSelected, cellHasFocus);
        
        setPreferredSize(new Dimension(710, 45));
        
        String text;
        int ticketType = ((FindTicketsInfo)value).getTicketType();
        if (DataUtils.isInList(ticketType, RECEIPT_NORMAL_MANUAL, RECEIPT_REFUND_MANUAL)){
            // An ImageIcon built from a URL reports that URL as its description, which toString
            // returns, so the img tag points at the resource.
            String replacement = "<td width=\"20\"><img src=\"" + icoTicketManual.toString() + "\"></img></td>";
            text = value.toString().replace("<image>", replacement);
        }
        else {
            text = value.toString().replace("<image>", "");
        }  
        setText("<html><table width=\"710\" height=\"45\">" + text + "</table></html>");
        
        if(DataUtils.isInList(ticketType, RECEIPT_NORMAL, RECEIPT_NORMAL_MANUAL)){
            setIcon(icoTicketNormal);
        }
        else {
            setIcon(icoTicketRefund);
        }
        return this;
    }
    
}
