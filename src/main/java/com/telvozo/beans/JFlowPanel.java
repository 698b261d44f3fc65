package com.telvozo.beans;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Panel that lays its components out one after another, wrapping into rows.
 */
public class JFlowPanel extends JPanel {

    public JFlowPanel() {
        super(new FlowLayout(FlowLayout.LEADING, 5, 5));
    }
}
