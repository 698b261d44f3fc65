/*
 * Shows a modal dialog for finding closed receipts by receipt number and customer name.
 * getReceiptFinder builds it, fills the two fields from earlier filter data and runs a first
 * search, but leaves showing it to the caller. While the dialog is visible, its own keyboard
 * manager is pushed onto the shared KeyboardManagerEventDispatcher and popped again once the
 * dialog is hidden. After setVisible returns, the caller reads the picked receipt from
 * getSelectedCustomer and the typed filters from getFilterData, to pass them to the next finder.
 */
package com.telvozo.pos.panels;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.keyboard.KeyboardManager;
import ar.com.quabedex.keyboard.KeyboardManagerEventDispatcher;

import com.telvozo.basic.BasicException;
import com.telvozo.pos.customers.DataLogicCustomers;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.FindTicketsInfo;
import com.telvozo.pos.ticket.FindTicketsRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Finds a closed receipt by number and customer name; the filters typed are kept
 * (getFilterData) to open the next finder with them.
 */
public class JTicketsFinder extends JDialog {

    private final DataLogicSales dlSales;
    private final JTextField jNumber = new JTextField(10);
    private final JTextField jCustomer = new JTextField(18);
    private final JList<FindTicketsInfo> jList = new JList<>(new DefaultListModel<>());
    private FindTicketsInfo selected;
    /**
     * Named after the simple class name.
     */
    private final KeyboardManager keyboardManager = new KeyboardManager(getClass().getSimpleName());

    private JTicketsFinder(Window owner, DataLogicSales dlSales, Object[] filterData) {
        super(owner, AppLocal.getIntString("form.tickettitle"), Dialog.ModalityType.APPLICATION_MODAL);
        this.dlSales = dlSales;
        // Element 0 fills the number and element 1 the customer; a null element gives an empty
        // field, and a null or shorter array leaves both fields empty.
        if (filterData != null && filterData.length >= 2) {
            jNumber.setText(filterData[0] == null ? "" : filterData[0].toString());
            jCustomer.setText(filterData[1] == null ? "" : filterData[1].toString());
        }
        getContentPane().setLayout(new BorderLayout());
        JPanel north = new JPanel(new GridLayout(2, 2, 4, 4));
        north.add(new JLabel(AppLocal.getIntString("label.ticketid")));
        north.add(jNumber);
        north.add(new JLabel(AppLocal.getIntString("label.customer")));
        north.add(jCustomer);
        JPanel top = new JPanel(new BorderLayout());
        top.add(north, BorderLayout.CENTER);
        JButton find = new JButton(AppLocal.getIntString("button.executefilter"));
        find.addActionListener(e -> search());
        top.add(find, BorderLayout.EAST);
        getContentPane().add(top, BorderLayout.NORTH);
        jList.setCellRenderer(new FindTicketsRenderer());
        JScrollPane sp = new JScrollPane(jList);
        sp.setPreferredSize(new Dimension(520, 320));
        getContentPane().add(sp, BorderLayout.CENTER);
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(AppLocal.getIntString("button.OK"));
        ok.addActionListener(e -> {
            selected = jList.getSelectedValue();
            setVisible(false);
        });
        JButton cancel = new JButton(AppLocal.getIntString("button.cancel"));
        cancel.addActionListener(e -> setVisible(false));
        south.add(ok);
        south.add(cancel);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * The dialog comes back hidden but already filled with the results for the filters passed in.
     * The caller must call setVisible(true) before reading the selection.
     */
    public static JTicketsFinder getReceiptFinder(Component parent, DataLogicSales dlSales, DataLogicCustomers dlCustomers, Object[] filterData) {
        Window w = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        JTicketsFinder f = new JTicketsFinder(w == null ? new Frame() : w, dlSales, filterData);
        f.search();
        return f;
    }

    /** While shown (modal), its own keyboard manager takes the keys from the screen behind it. */
    @Override
    public void setVisible(boolean visible) {
        // The push must come before super.setVisible, because a modal dialog blocks there until it
        // is hidden.
        if (visible) {
            KeyboardManagerEventDispatcher.getInstance().pushKeyboardManager(keyboardManager);
        }
        super.setVisible(visible);
        if (visible) {
            // Runs only after the modal dialog has closed, and pops the manager only when it is
            // still the active one.
            KeyboardManagerEventDispatcher.getInstance().popKeyboardManagerIfActive(keyboardManager);
        }
    }

    private void search() {
        try {
            // A blank number becomes null and is passed on that way to findTickets. Non-numeric
            // text such as "12a" throws NumberFormatException, which is shown as an error and
            // leaves the list unchanged.
            Integer number = jNumber.getText().trim().isEmpty() ? null : Integer.valueOf(jNumber.getText().trim());
            List<FindTicketsInfo> l = dlSales.findTickets(number, jCustomer.getText().trim());
            DefaultListModel<FindTicketsInfo> m = new DefaultListModel<>();
            for (FindTicketsInfo t : l) {
                m.addElement(t);
            }
            jList.setModel(m);
        } catch (BasicException | NumberFormatException e) {
            XPos.messageError(e.getMessage(), e);
        }
    }

    /**
     * Returns the receipt chosen with OK, or null after cancel or when nothing was selected.
     */
    public FindTicketsInfo getSelectedCustomer() {
        return selected;
    }

    public Object[] getFilterData() {
        // Returns the raw, untrimmed field texts in the order the constructor reads them, so
        // passing this array back restores both fields.
        return new Object[]{jNumber.getText(), jCustomer.getText()};
    }
}
