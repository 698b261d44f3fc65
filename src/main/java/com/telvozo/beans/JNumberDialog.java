/*
 * Shows a modal dialog with the product name, a message, a currency field and an on-screen keypad,
 * and reads the field back as a Double. The keypad types only into components registered with it,
 * so the field is registered and takes the focus once the dialog shows it. The blank check on
 * return tells "no number" apart from zero, which getCurrValue gives for unreadable text.
 */
package com.telvozo.beans;

import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for a number about a product (its price, or with units2 its quantity in the second unit,
 * starting from the given units). Returns the number, or null when cancelled or left empty.
 */
public class JNumberDialog {

    private JNumberDialog() {
    }

    public static Double showEditNumber(Component parent, String title, String message, Icon icon, ProductInfoExt product) {
        return showEditNumber(parent, title, message, icon, product, false, null);
    }

    public static Double showEditNumber(Component parent, String title, String message, Icon icon, ProductInfoExt product,
            boolean units2, Double units) {
        JCurrencyField field = new JCurrencyField();
        JNumberKeys keys = new JNumberKeys();
        keys.addComponentKeyListener(field);
        // With no starting units the field opens empty, so OK without typing returns null.
        if (units != null) {
            field.setCurrValue(units);
        }

        JPanel head = new JPanel(new BorderLayout());
        // product must not be null; its name heads the dialog.
        head.add(new JLabel(product.getName()), BorderLayout.NORTH);
        // The second unit is appended only when units2 is set and the product has one, e.g.
        // "Quantity (kg)".
        String unit = units2 && product.getUnitmeasure2() != null ? " (" + product.getUnitmeasure2() + ")" : "";
        head.add(new JLabel(message + unit), BorderLayout.SOUTH);

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(head, BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);
        panel.add(keys, BorderLayout.SOUTH);
        // JOptionPane builds its own dialog, so the field can only request focus once it has been
        // added to that window.
        field.addAncestorListener(new javax.swing.event.AncestorListener() {
            @Override
            public void ancestorAdded(javax.swing.event.AncestorEvent e) {
                field.requestFocusInWindow();
            }

            @Override
            public void ancestorRemoved(javax.swing.event.AncestorEvent e) {
            }

            @Override
            public void ancestorMoved(javax.swing.event.AncestorEvent e) {
            }
        });

        int option = JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, icon);
        if (option != JOptionPane.OK_OPTION || field.getText().trim().isEmpty()) {
            return null;
        }
        return field.getCurrValue();
    }
}
