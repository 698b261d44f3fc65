/*
 * Shows one ticket of a split as a customer button, a line table and a total, all rebuilt from the
 * ticket by refresh whenever it changes. The split moves units by calling
 * getSelectedLinesUnitAndRemove on one receipt and passing the result to addSelectedLines on the
 * other, so a unit leaves one ticket and joins the other. setTicket must come before any other
 * call, since the rest read the ticket.
 */
package com.telvozo.pos.sales;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.customers.CustomerInfo;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.customers.JCustomerFinder;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.TicketInfo;
import com.telvozo.pos.ticket.TicketLineInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One of the two tickets of a split: its lines, customer and total. Lines move one unit at a time
 * between the two.
 */
public class SimpleReceipt extends JPanel {

    private final DataLogicSales dlSales;
    private final DataLogicCustomers dlCustomers;
    private final TaxesLogic taxeslogic;
    private final JTicketLines ticketLines = new JTicketLines();
    private final JButton jbtnCustomer = new JButton();
    private final JLabel jTotal = new JLabel();
    private TicketInfo ticket;
    private Object ticketext;

    public SimpleReceipt(DataLogicSales dlSales, DataLogicCustomers dlCustomers, TaxesLogic taxeslogic) {
        super(new BorderLayout());
        this.dlSales = dlSales;
        this.dlCustomers = dlCustomers;
        this.taxeslogic = taxeslogic;
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jbtnCustomer.setFocusable(false);
        jbtnCustomer.addActionListener(e -> findCustomer());
        north.add(jbtnCustomer);
        add(north, BorderLayout.NORTH);
        add(ticketLines, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(new JLabel(AppLocal.getIntString("label.totalcash")));
        south.add(jTotal);
        add(south, BorderLayout.SOUTH);
    }

    public void setCustomerEnabled(boolean enabled) {
        jbtnCustomer.setEnabled(enabled);
    }

    public void setTicket(TicketInfo ticket, Object ticketext) {
        this.ticket = ticket;
        this.ticketext = ticketext;
        refresh();
    }

    public TicketInfo getTicket() {
        return ticket;
    }

    public JTicketLines getTicketLines() {
        return ticketLines;
    }

    private void refresh() {
        // Rebuilds the table from the ticket in the same order, so table index i is ticket line i;
        // the selection methods rely on this. Each add selects the newest line, which leaves the
        // last line selected.
        ticketLines.clearTicketLines();
        for (TicketLineInfo l : ticket.getLines()) {
            ticketLines.addTicketLine(l);
        }
        jbtnCustomer.setText(ticket.getCustomer() == null ? AppLocal.getIntString("label.customer") : ticket.getCustomer().getName());
        jTotal.setText(Formats.CURRENCY.formatValue(ticket.getTotal()));
    }

    /** Picks the customer of this ticket. */
    public void findCustomer() {
        JCustomerFinder finder = JCustomerFinder.getCustomerFinder(this, dlCustomers);
        // The finder opens already searching for the current customer.
        finder.search(ticket.getCustomer());
        finder.setVisible(true);
        CustomerInfo c = finder.getSelectedCustomer();
        if (c != null) {
            try {
                ticket.setCustomer(dlSales.loadCustomerExt(c.getId()));
            } catch (BasicException e) {
                // A failed load is only logged. The customer stays as it was and the view is still
                // refreshed.
                Logger.getLogger(SimpleReceipt.class.getName()).log(Level.WARNING, null, e);
            }
            refresh();
        }
    }

    /** The selected line, or none. */
    public TicketLineInfo[] getSelectedLines() {
        int i = ticketLines.getSelectedIndex();
        return i < 0 ? new TicketLineInfo[0] : new TicketLineInfo[]{ticket.getLine(i)};
    }

    /** One unit of the selected line, taken off this ticket (the line goes when it had one unit). */
    public TicketLineInfo[] getSelectedLinesUnitAndRemove() {
        int i = ticketLines.getSelectedIndex();
        if (i < 0) {
            return new TicketLineInfo[0];
        }
        TicketLineInfo line = ticket.getLine(i);
        TicketLineInfo unit = line.copyNewTicketLine();
        // Takes one unit, or the whole line when it has less. For example, 2.5 units give a unit
        // of 1 and leave 1.5, while 0.4 units give 0.4 and leave 0.
        double units = Math.min(1.0, line.getMultiply());
        unit.setMultiply(units);
        // A line left with zero or fewer units is removed from the ticket rather than kept empty.
        if (line.getMultiply() - units <= 0.0) {
            ticket.removeLine(i);
        } else {
            line.setMultiply(line.getMultiply() - units);
        }
        refresh();
        // Keeps the selection at the same index, or moves it to the new last line. An empty ticket
        // gives -1, which clears the selection.
        ticketLines.setSelectedIndex(Math.min(i, ticket.getLinesCount() - 1));
        return new TicketLineInfo[]{unit};
    }

    /** Adds the lines, joined to a line of the same product and price when there is one. */
    public void addSelectedLines(TicketLineInfo[] lines) {
        for (TicketLineInfo l : lines) {
            TicketLineInfo same = null;
            for (TicketLineInfo o : ticket.getLines()) {
                // Joins only on a non-null, equal product id and an exactly equal price. With
                // several matches the last one wins, and lines without a product id are always
                // added as new lines. For example, a unit moved back onto a line of 1.5 with the
                // same product and price makes it 2.5.
                if (o.getProductID() != null && o.getProductID().equals(l.getProductID()) && o.getPrice() == l.getPrice()) {
                    same = o;
                }
            }
            if (same == null) {
                ticket.addLine(l);
            } else {
                same.setMultiply(same.getMultiply() + l.getMultiply());
            }
        }
        refresh();
    }
}
