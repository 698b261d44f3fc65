package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;
import ar.com.quabedex.pos.sales.RefundLinesParser;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.panels.JTicketsFinder;
import com.telvozo.pos.ticket.FindTicketsInfo;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bag of the ticket consult screen: finds a closed ticket and shows it, reprints it, or starts its
 * refund (a credit note whose lines are the original's with their units negated).
 */
public class JTicketsBagTicket extends JTicketsBag {

    private final JPanelTicketEdits panelEdits;
    private final DataLogicSales dlSales;
    private final JLabel label;
    private final JButton jbtnFind;
    private final JButton jbtnReprint;
    private final JButton jbtnRefund;
    private TicketInfo ticketOrigin;
    private Object[] filterData;

    public JTicketsBagTicket(AppView app, JPanelTicketEdits panelticket) {
        super(app, panelticket);
        panelEdits = panelticket;
        dlSales = XPos.getDataLogicSales();
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        label = new JLabel();
        jbtnFind = new JButton(AppLocal.getIntString("button.find"));
        jbtnFind.setFocusable(false);
        jbtnFind.addActionListener(e -> findTicket());
        jbtnReprint = new JButton(AppLocal.getIntString("button.print"));
        jbtnReprint.setFocusable(false);
        jbtnReprint.addActionListener(e -> reprintTicket());
        jbtnRefund = new JButton(AppLocal.getIntString("button.refund"));
        jbtnRefund.setFocusable(false);
        jbtnRefund.addActionListener(e -> refundTicket());
        add(jbtnFind);
        add(jbtnReprint);
        add(jbtnRefund);
        add(label);
    }

    @Override
    public void activate() {
        ticketOrigin = null;
        m_panelticket.setActiveTicket(null, null);
        updateButtons();
    }

    @Override
    public boolean deactivate() {
        m_panelticket.setActiveTicket(null, null);
        return true;
    }

    /** The refund was closed (or cancelled): the screen goes back to the ticket consulted. */
    @Override
    public void deleteTicket() {
        // the ticket consulted itself (not a refund) leaves the screen empty
        if (m_panelticket.getActiveTicket() == ticketOrigin) {
            ticketOrigin = null;
        }
        m_panelticket.setActiveTicket(ticketOrigin, null);
        panelEdits.showCatalog();
        updateButtons();
    }

    @Override
    protected JComponent getBagComponent() {
        return this;
    }

    @Override
    protected JComponent getNullComponent() {
        return new JPanel();
    }

    private void updateButtons() {
        TicketInfo t = m_panelticket.getActiveTicket();
        boolean consulting = t != null && ticketOrigin != null && t == ticketOrigin;
        jbtnReprint.setEnabled(consulting);
        jbtnRefund.setEnabled(consulting && !ticketOrigin.getReceiptTypeInfo().isCredit());
        label.setText(t == null ? null : t.getName());
    }

    /**
     * Shows a closed receipt picked in the receipts finder, by number and customer, whatever its
     * emitter (the till's, the fiscal printer's point of sale, the CAEA's).
     */
    public void findTicket() {
        JTicketsFinder finder = JTicketsFinder.getReceiptFinder(this, dlSales, null, filterData);
        finder.setVisible(true);
        filterData = finder.getFilterData();
        FindTicketsInfo found = finder.getSelectedCustomer();
        if (found != null) {
            try {
                ticketOrigin = dlSales.loadTicket(found.getIdTicket());
                m_panelticket.setActiveTicket(ticketOrigin, null);
                panelEdits.showCatalog();
            } catch (BasicException e) {
                XPos.messageError(e.getMessage(), e);
            }
        }
        updateButtons();
    }

    private void reprintTicket() {
        if (ticketOrigin != null && XPos.getFunctionManager().checkFunction(ticketOrigin.getId(), PosFunctionsEnum.REPRINT_TICKET)) {
            try {
                if (ticketOrigin.getReceiptTypeInfo().isFiscalPrinter() && ticketOrigin.getEmitter() != -1) {
                    // printed on the fiscal printer: the printer makes a copy of the one in its memory
                    XPos.getFiscalPrinter().reprintReceipts(ticketOrigin.getReceiptTypeInfo().getGovtId(), ticketOrigin.getTicketId());
                    return;
                }
                panelEdits.printTicket(ticketOrigin.getReceiptTypeInfo().isFiscalPrinter() ? "Printer.TicketFiscal" : "Printer.Ticket",
                        ticketOrigin, null);
            } catch (Exception e) {
                XPos.messageError(AppLocal.getIntString("message.cannotprintticket"), e);
            }
        }
    }

    /**
     * Starts the credit note of the ticket consulted: same customer, the receipt type picked
     * among the credit notes allowed, the original as reference, and its lines offered to refund.
     */
    public void refundTicket() {
        if (ticketOrigin == null) {
            return;
        }
        TicketInfo refund = new TicketInfo();
        refund.setCustomer(ticketOrigin.getCustomer());
        refund.setUser(m_App.getAppUserView().getUser().getUserInfo());
        refund.setReferenceTicketType(ticketOrigin.getReceiptTypeInfo().getGovtId());
        refund.setReferenceTicketEmitter(String.valueOf(ticketOrigin.getEmitter()));
        refund.setReferenceTicketNumber(String.valueOf(ticketOrigin.getTicketId()));
        refund.setProperty("refund.origin", ticketOrigin.getId());
        refund.setReceiptTypeInfo(ticketOrigin.getReceiptTypeInfo());
        m_panelticket.setActiveTicket(refund, null);
        panelEdits.selectTicketType();
        if (!refund.getReceiptTypeInfo().isCredit()) {
            XPos.messageWarning(AppLocal.getIntString("message.mustselectcreditnote"));
            m_panelticket.setActiveTicket(ticketOrigin, null);
            updateButtons();
            return;
        }
        panelEdits.showRefundLines(new RefundLinesParser(ticketOrigin));
        updateButtons();
    }

    /** A refund line: the original line with its units negated. */
    public static TicketLineInfo refundLine(TicketLineInfo origin) {
        TicketLineInfo l = origin.copyNewTicketLine();
        l.setMultiply(-origin.getMultiply());
        l.setAssociatedRefundLineId(origin.getLineId());
        l.setPrinted(false);
        return l;
    }

    /** Turns the CAEA of the till on or off. */
    public void enableDisableCAEA() {
        panelEdits.getEnableDisableCAEA().activate();
    }

    @Override
    public void saveTicketLine(TicketLineInfo oLine) throws BasicException {
    }
}
