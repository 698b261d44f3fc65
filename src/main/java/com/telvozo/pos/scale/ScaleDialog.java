package com.telvozo.pos.scale;

import com.telvozo.pos.ticket.ProductInfoExt;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The on-screen scale (machine.scale=screen): the cashier types the weight.
 */
public class ScaleDialog implements Scale {

    private final Component parent;

    public ScaleDialog(Component parent) {
        this.parent = parent;
    }

    @Override
    public Double readWeight() {
        return askWeight(null);
    }

    @Override
    public Double readWeight(ProductInfoExt product) throws ScaleException {
        return askWeight(product == null ? null : product.getName());
    }

    /**
     * Null when the dialog is cancelled or the text is not a number; a comma is taken as the
     * decimal point.
     */
    private Double askWeight(String title) {
        String value = JOptionPane.showInputDialog(parent, "kg", title == null ? "" : title, JOptionPane.QUESTION_MESSAGE);
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
