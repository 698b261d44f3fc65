/*
 * Builds a modal picker around a ClosedTicketTable. The arrow buttons move the table's selection.
 * OK copies the table's current row into selected and hides the dialog, and Cancel clears it and
 * hides. showDialog preselects the first row, then blocks in setVisible(true) because the dialog
 * is application-modal, so dispose and the return run only after the dialog is hidden.
 */
package com.telvozo.pos.sales;

import ar.com.quabedex.context.XPos;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.AppView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Dialog listing the tickets closed in the active cash session; showDialog gives the one picked,
 * null when cancelled.
 */
public class JClosedTicketSelector extends JDialog {

    private final ClosedTicketTable table;
    /**
     * Written only by the OK and Cancel listeners and read by showDialog once the modal wait ends;
     * closing the window any other way leaves it as it was, which is null on a new dialog.
     */
    private ClosedTicketInfo selected;

    public JClosedTicketSelector(AppView app) {
        super(owner(), AppLocal.getIntString("closedticket.selector"), java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        table = new ClosedTicketTable(app);
        getContentPane().setLayout(new BorderLayout());
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(640, 360));
        getContentPane().add(scroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton up = new JButton("\u25b2");
        up.addActionListener(e -> table.selectionUp());
        JButton down = new JButton("\u25bc");
        down.addActionListener(e -> table.selectionDown());
        JButton ok = new JButton(AppLocal.getIntString("button.OK"));
        ok.addActionListener(e -> {
            selected = table.getRow();
            setVisible(false);
        });
        JButton cancel = new JButton(AppLocal.getIntString("button.cancel"));
        cancel.addActionListener(e -> {
            selected = null;
            setVisible(false);
        });
        buttons.add(up);
        buttons.add(down);
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter anywhere in the dialog presses OK, so the highlighted row is taken without the
        // mouse.
        getRootPane().setDefaultButton(ok);
        pack();
    }

    private static Window owner() {
        Window w = XPos.getMainParent() == null ? null : SwingUtilities.getWindowAncestor(XPos.getMainParent());
        // Tries the window holding the main parent, then the main parent itself when it is a
        // Window; with neither, a new Frame, which is not shown, owns the dialog, so the super
        // constructor never receives a null owner.
        return w != null ? w : (XPos.getMainParent() instanceof Window ? (Window) XPos.getMainParent() : new Frame());
    }

    public ClosedTicketInfo showDialog() {
        // The first row is highlighted each time the dialog opens, whatever was picked on a
        // previous call.
        table.setSelectedIndex(0);
        setLocationRelativeTo(getOwner());
        setVisible(true);
        // Reached once OK, Cancel or the window's close hides the dialog; disposing releases its
        // native resources.
        dispose();
        return selected;
    }
}
