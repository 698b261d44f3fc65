package com.telvozo.data.gui;

import com.telvozo.basic.BasicException;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that asks what to find: the text, the field, how it matches and whether case counts.
 * It returns the new FindInfo, or null when cancelled.
 */
public class JFind {

    private JFind() {
    }

    public static FindInfo showMessage(Component parent, FindInfo last) {

        String[] headers;
        try {
            headers = last.getVectorer().getHeaders();
        } catch (BasicException e) {
            headers = new String[0];
        }

        JTextField text = new JTextField(last.getText(), 20);
        JComboBox<String> field = new JComboBox<>(headers);
        if (last.getField() >= 0 && last.getField() < headers.length) {
            field.setSelectedIndex(last.getField());
        }
        JComboBox<String> match = new JComboBox<>(new String[]{
            getText("list.anypart"), getText("list.wholefield"), getText("list.startfield")});
        match.setSelectedIndex(last.getMatch() >= 0 && last.getMatch() < 3 ? last.getMatch() : 0);
        JCheckBox matchCase = new JCheckBox(getText("label.casesensitive"), last.isMatchCase());

        JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
        panel.add(new JLabel(getText("label.findwhat")));
        panel.add(text);
        panel.add(new JLabel(getText("label.where")));
        panel.add(field);
        panel.add(new JLabel(getText("label.match")));
        panel.add(match);
        panel.add(new JLabel());
        panel.add(matchCase);

        int option = JOptionPane.showConfirmDialog(parent, panel, getText("caption.find"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (option != JOptionPane.OK_OPTION) {
            return null;
        }
        return new FindInfo(last.getVectorer(), text.getText(), field.getSelectedIndex(),
                matchCase.isSelected(), match.getSelectedIndex());
    }

    private static String getText(String key) {
        try {
            return ResourceBundle.getBundle("pos_messages").getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
