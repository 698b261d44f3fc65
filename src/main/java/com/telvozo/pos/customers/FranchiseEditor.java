/*
 * Panel with a label and a ten-column symbol field; each edit of the field's document is reported
 * to the given DirtyManager, which is registered as its listener.
 */
package com.telvozo.pos.customers;

import com.telvozo.data.user.DirtyManager;
import com.telvozo.pos.forms.AppLocal;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Franchise tab of the third-party editor: the franchise symbol.
 */
public class FranchiseEditor extends JPanel {

    final JTextField text_symbol = new JTextField(10);

    public FranchiseEditor(DirtyManager dirty) {
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(AppLocal.getIntString("label.symbol")));
        add(text_symbol);
        text_symbol.getDocument().addDocumentListener(dirty);
    }
}
