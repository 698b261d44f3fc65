/*
 * Switches a card layout between the product catalog and a grid of buttons built from the lines of
 * a ticket being refunded. showRefundLines loads the lines and marks each one untaken. Pressing a
 * button builds the refund line through JTicketsBagTicket.refundLine and hands it to the edits
 * panel; only when that panel accepts it is the origin line marked taken in its "refund.taken"
 * property and dropped from the grid. When the edits panel reports a removed line, the origin line
 * it came from is marked untaken and offered again. The refundAll and refundProducts flags are
 * read only when the grid is rebuilt, so set them before showing the lines.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.pos.functions.PosFunctionsEnum;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;
import com.telvozo.pos.catalog.JCatalog;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.ticket.TicketLineInfo;
import com.telvozo.pos.util.RoundUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lower panel of the ticket consult screen: the product catalog, or the lines of a ticket being
 * refunded. Pressing a line adds its refund (units negated) to the credit note; when the
 * ticket must be refunded whole, every line goes at once.
 */
public class JTicketCatalogLines extends JPanel {

    private static final String CATALOG = "catalog";
    private static final String LINES = "lines";

    private final JPanelTicketEdits panelticket;
    private final JCatalog catalog;
    /**
     * Zero rows and four columns, so the grid adds a new row for every four buttons.
     */
    private final JPanel linesPanel = new JPanel(new GridLayout(0, 4, 2, 2));
    private final boolean pricevisible;
    private final boolean taxesincluded;
    private final int imgWidth;
    private final int imgHeight;
    /**
     * Lines of the ticket being refunded, copied from the list passed to showRefundLines. The
     * "refund.taken" property on each line tells whether its refund is already on the credit note.
     */
    private final List<TicketLineInfo> refundLines = new ArrayList<>();
    /**
     * Either flag switches the grid to a single button for the whole ticket.
     */
    private boolean refundAll;
    private boolean refundProducts;
    private String idTicketOrigin;

    public JTicketCatalogLines(AppView app, JPanelTicketEdits panelticket, boolean pricevisible, boolean taxesincluded,
            int imgWidth, int imgHeight) {
        super(new CardLayout());
        this.panelticket = panelticket;
        this.pricevisible = pricevisible;
        this.taxesincluded = taxesincluded;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        catalog = new JCatalog(XPos.getDataLogicSales());
        add(catalog, CATALOG);
        JPanel l = new JPanel(new BorderLayout());
        l.add(new JScrollPane(linesPanel), BorderLayout.CENTER);
        add(l, LINES);
        // a refund line taken off the credit note is offered again
        panelticket.addActionListener(e -> {
            if (e.getSource() instanceof TicketLineInfo) {
                TicketLineInfo removed = (TicketLineInfo) e.getSource();
                for (TicketLineInfo o : refundLines) {
                    // Matches on the origin line id that refundLine stores in each refund line as
                    // its associated refund line id. Only events whose source is a ticket line are
                    // handled.
                    if (o.getLineId().equals(removed.getAssociatedRefundLineId())) {
                        o.setProperty("refund.taken", "false");
                    }
                }
                refreshRefundView();
            }
        });
    }

    public void addActionListener(ActionListener l) {
        catalog.addActionListener(l);
    }

    public void loadCatalog() throws BasicException {
        catalog.loadCatalog();
    }

    public void showCatalog() {
        ((CardLayout) getLayout()).show(this, CATALOG);
    }

    /**
     * Resetting every line to untaken means a fresh load offers all lines again, even ones taken
     * on an earlier load. The flag is written on the caller's line objects themselves.
     */
    public void showRefundLines(List<TicketLineInfo> lines) {
        refundLines.clear();
        refundLines.addAll(lines);
        for (TicketLineInfo o : refundLines) {
            o.setProperty("refund.taken", "false");
        }
        refreshRefundView();
        ((CardLayout) getLayout()).show(this, LINES);
    }

    public void setRefundAll(boolean refundAll) {
        this.refundAll = refundAll;
    }

    public void setRefundProducts(boolean refundProducts) {
        this.refundProducts = refundProducts;
    }

    public void setIdTicketOrigin(String idTicketOrigin) {
        this.idTicketOrigin = idTicketOrigin;
    }

    /** Whether the user may refund single lines of the ticket. */
    public boolean checkPermission() {
        // The check is keyed by the origin ticket id, so setIdTicketOrigin must be called first.
        return XPos.getFunctionManager().checkFunction(idTicketOrigin, PosFunctionsEnum.TICKET_CANCEL);
    }

    /** One button per line not refunded yet (all lines under one button when refunded whole, as with a product voided in it). */
    public void refreshRefundView() {
        linesPanel.removeAll();
        if (refundAll || refundProducts) {
            // The button shows the rounded sum of the values of all loaded lines, whether taken or
            // not.
            JButton b = new JButton(Formats.CURRENCY.formatValue(RoundUtils.round(total())));
            b.addActionListener(e -> takeAll());
            linesPanel.add(b);
        } else {
            for (TicketLineInfo o : refundLines) {
                // Lines already taken, and lines with zero or negative units, get no button.
                if (!"true".equals(o.getProperty("refund.taken")) && o.getMultiply() > 0) {
                    JButton b = new JButton("<html><center>" + o.printName()
                            + (pricevisible ? "<br>" + Formats.CURRENCY.formatValue(taxesincluded ? o.getPriceTax() : o.getPrice()) : "")
                            + "<br>x " + Formats.DOUBLE.formatValue(o.getMultiply()) + "</center></html>");
                    // Buttons are at least 100 by 54 pixels, and larger when the configured image
                    // size is larger.
                    b.setPreferredSize(new Dimension(Math.max(imgWidth, 100), Math.max(imgHeight, 54)));
                    b.setFocusable(false);
                    b.addActionListener(e -> take(o));
                    linesPanel.add(b);
                }
            }
        }
        linesPanel.revalidate();
        linesPanel.repaint();
    }

    private double total() {
        double t = 0.0;
        for (TicketLineInfo o : refundLines) {
            t += o.getValue();
        }
        return t;
    }

    private void take(TicketLineInfo origin) {
        // When the edits panel rejects the line, it stays untaken and its button remains.
        if (panelticket.addAndCheckTicketLine(JTicketsBagTicket.refundLine(origin))) {
            origin.setProperty("refund.taken", "true");
            refreshRefundView();
        }
    }

    private void takeAll() {
        for (TicketLineInfo o : refundLines) {
            if (!"true".equals(o.getProperty("refund.taken"))) {
                // Lines already taken are skipped, so none is refunded twice. A line the panel
                // rejects stays untaken.
                if (panelticket.addAndCheckTicketLine(JTicketsBagTicket.refundLine(o))) {
                    o.setProperty("refund.taken", "true");
                }
            }
        }
        // The grid is emptied rather than rebuilt, so no button is left after the whole-ticket
        // take.
        linesPanel.removeAll();
        linesPanel.revalidate();
        linesPanel.repaint();
    }
}
