/*
 * Shows a modal OK/Cancel dialog with a message above a password field, focusing the field once
 * the dialog is displayed, and returns the typed characters as a String.
 */
package com.telvozo.beans;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Asks for a password; returns it, or null when cancelled.
 */
public class JPasswordDialog {

    private JPasswordDialog() {
    }

    public static String showEditPassword(Component parent, String title, String message, Icon icon) {
        JPasswordField password = new JPasswordField(20);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(password, BorderLayout.CENTER);
        // Focus is requested when the field joins the dialog's window, so typing starts in it
        // without a click.
        password.addAncestorListener(new javax.swing.event.AncestorListener() {
            @Override
            public void ancestorAdded(javax.swing.event.AncestorEvent e) {
                password.requestFocusInWindow();
            }

            @Override
            public void ancestorRemoved(javax.swing.event.AncestorEvent e) {
            }

            @Override
            public void ancestorMoved(javax.swing.event.AncestorEvent e) {
            }
        });
        int option = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, icon);
        // OK with nothing typed returns "", not null; closing the dialog counts as cancel.
        return option == JOptionPane.OK_OPTION ? new String(password.getPassword()) : null;
    }
}
