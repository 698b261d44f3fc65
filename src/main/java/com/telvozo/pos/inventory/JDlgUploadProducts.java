/*
 * A modal dialog that sends every record of the products screen's browsable list to a
 * DeviceScanner. showMessage resolves the window that owns the calling component and shows the
 * dialog, which blocks until it is closed. The upload button connects, opens an upload, and walks
 * the list by moving its current position to each index, sending the fields at indexes 3, 2 and 6
 * for each record. It then closes the upload and shows how many records were sent. Errors are
 * reported to the user, and the scanner is disconnected in every case.
 */
package com.telvozo.pos.inventory;

import ar.com.quabedex.context.XPos;

import com.telvozo.basic.BasicException;
import com.telvozo.data.user.BrowsableEditableData;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.scanpal2.DeviceScanner;
import com.telvozo.pos.scanpal2.DeviceScannerException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Uploads the products listed in the products screen (the records of its browsable list, read as
 * the product record: 1 reference, 2 code, 3 name, 6 sell price) to the hand-held scanner.
 */
public class JDlgUploadProducts extends JDialog {

    private final DeviceScanner scanner;
    private final BrowsableEditableData bd;
    private final JLabel status = new JLabel();

    private JDlgUploadProducts(Window parent, DeviceScanner scanner, BrowsableEditableData bd) {
        // Only a Frame can be the owner; any other window leaves the dialog without an owner.
        // Passing true makes it modal.
        super(parent instanceof Frame ? (Frame) parent : null, true);
        this.scanner = scanner;
        this.bd = bd;
        setTitle(AppLocal.getIntString("caption.upload"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(AppLocal.getIntString("button.upload"));
        ok.addActionListener(e -> upload());
        JButton close = new JButton(AppLocal.getIntString("Button.Close"));
        close.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(close);
        // Before the upload starts, the status shows how many records the list holds.
        status.setText(AppLocal.getIntString("message.scannerupload", bd.getSizeData()));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(status, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(420, 140);
        setLocationRelativeTo(parent);
    }

    public static void showMessage(Component parent, DeviceScanner scanner, BrowsableEditableData bd) {
        // The parent may itself be a window or a component inside one.
        Window w = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        new JDlgUploadProducts(w, scanner, bd).setVisible(true);
    }

    /** Sends every listed product; the scanner is disconnected whatever the result. */
    private void upload() {
        int sent = 0;
        try {
            scanner.connectDevice();
            scanner.startUploadProduct();
            // The list is the screen's own, so each moveTo changes the record it stands on while
            // the loop runs.
            for (int i = 0; i < bd.getSizeData(); i++) {
                bd.moveTo(i);
                Object[] p = (Object[]) bd.getCurrentElement();
                // Index 3 and index 2 are read as strings and index 6 as a Double, in that order,
                // per the record layout of the products screen.
                scanner.sendProduct((String) p[3], (String) p[2], (Double) p[6]);
                sent++;
            }
            // The upload is closed only after every record was sent, and only then is the count
            // shown. A failure part-way skips both, shows the error, and still reaches the
            // disconnect.
            scanner.stopUploadProduct();
            status.setText(AppLocal.getIntString("message.scanneruploaded", sent));
        } catch (DeviceScannerException | BasicException ex) {
            XPos.messageError(AppLocal.getIntString("message.scannerfail"), ex);
        } finally {
            try {
                // A failure to disconnect is only logged, so it does not cover an error already
                // shown.
                scanner.disconnectDevice();
            } catch (DeviceScannerException ex) {
                XPos.addLoggerDebug(0, ex.getMessage());
            }
        }
    }
}
