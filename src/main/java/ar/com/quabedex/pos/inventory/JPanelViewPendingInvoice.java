/*
 * Splits a dispatches table over a lines table for one customer and price list, with check boxes
 * for credit note and current price under them. The constructor wires the tables, initialises them
 * and loads the dispatches. After that, callers only read the check boxes and the dispatches
 * table's selection.
 */
package ar.com.quabedex.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.CustomerInfoExt;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The dispatches (remitos) of a customer not invoiced yet, to pick the ones an invoice (or, with
 * credit, a credit note) is made of, and their lines.
 */
public class JPanelViewPendingInvoice extends JPanel {

    private final JTablePendingInvoice dispatches;
    private final JTablePendingInvoiceLine lines;
    private final JCheckBox jchkCredit = new JCheckBox(AppLocal.getIntString("label.creditnote"));
    private final JCheckBox jchkCurrentPrice = new JCheckBox(AppLocal.getIntString("label.currentprice"));

    public JPanelViewPendingInvoice(DataLogicSales dlSales, CustomerInfoExt customer, String priceListId) {
        super(new BorderLayout());
        // The dispatches are looked up by the customer's id and the given price list.
        dispatches = new JTablePendingInvoice(dlSales, customer.getId(), priceListId);
        lines = new JTablePendingInvoiceLine();
        // The lines table is attached before init and loadData, so the dispatches table has it
        // from the start.
        dispatches.setJTablePendingInvoiceLine(lines);
        // Deselecting a dispatch triggers nothing extra here.
        dispatches.setActionDeselectDispatch(e -> { });
        dispatches.init();
        lines.init();
        try {
            // A load failure is logged as a warning, and the panel is still built.
            dispatches.loadData();
        } catch (BasicException e) {
            Logger.getLogger(JPanelViewPendingInvoice.class.getName()).log(Level.WARNING, null, e);
        }
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(dispatches), new JScrollPane(lines));
        // The upper table gets 40 percent of any extra height.
        split.setResizeWeight(0.4);
        add(split, BorderLayout.CENTER);
        JPanel options = new JPanel(new FlowLayout(FlowLayout.LEFT));
        options.add(jchkCredit);
        options.add(jchkCurrentPrice);
        add(options, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(760, 480));
    }

    /** A credit note is to be made of the dispatches picked. */
    public boolean getIsCredit() {
        return jchkCredit.isSelected();
    }

    /** The lines are priced at today's price instead of the dispatch's. */
    public boolean isApplyCurrentPriceSell() {
        return jchkCurrentPrice.isSelected();
    }

    /**
     * Both getters answer from the dispatches table, not from the lines table.
     */
    public List<DispatchInfo> getSelectedPendingInvoice() {
        return dispatches.getSelectedPendingInvoice();
    }

    @SuppressWarnings("unchecked")
    public List<DispatchLineInfo> getSelectedPendingInvoiceLines() {
        return dispatches.getSelectedPendingInvoiceLines();
    }
}
