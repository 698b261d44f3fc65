/*
 * Shows a modal OK/Cancel dialog with five combo boxes for a serial port's settings and returns
 * them as one comma-separated string. showOptions splits the incoming string with StringParser in
 * the fixed order baud, data bits, stop bits, parity and flow control. It preselects each combo
 * through combo, then joins the chosen values back in that same order. Only values from the option
 * arrays can come out of the dialog.
 */
package com.telvozo.pos.config;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.StringParser;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Asks for the parameters of a serial port, written "baud,databits,stopbits,parity,flowcontrol"
 * (e.g. "9600,8,1,NONE,NONE").
 */
public class JSerialPortConfig {

    /**
     * A token that is not in its array cannot be selected, because the combos are not editable, so
     * the combo keeps its first entry: "300" baud shows "1200".
     */
    private static final String[] BAUDS = {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"};
    private static final String[] DATABITS = {"5", "6", "7", "8"};
    private static final String[] STOPBITS = {"1", "2"};
    private static final String[] PARITY = {"NONE", "ODD", "EVEN", "MARK", "SPACE"};
    private static final String[] FLOW = {"NONE", "RTSCTS", "XONXOFF"};

    /**
     * Only static methods; no instances are made.
     */
    private JSerialPortConfig() {
    }

    /** The parameters chosen for the port; the given ones when the dialog is cancelled. */
    public static String showOptions(Component parent, String port, String params) {
        // Tokens are consumed left to right, so the five combo calls must keep this order to match
        // the fields of the string.
        StringParser p = new StringParser(params);
        JComboBox<String> baud = combo(BAUDS, p.nextToken(','), "9600");
        JComboBox<String> databits = combo(DATABITS, p.nextToken(','), "8");
        JComboBox<String> stopbits = combo(STOPBITS, p.nextToken(','), "1");
        JComboBox<String> parity = combo(PARITY, p.nextToken(','), "NONE");
        JComboBox<String> flow = combo(FLOW, p.nextToken(','), "NONE");

        JPanel panel = new JPanel(new GridLayout(5, 2, 4, 4));
        panel.add(new JLabel(AppLocal.getIntString("serial.port.config.baudios")));
        panel.add(baud);
        panel.add(new JLabel(AppLocal.getIntString("label.databits")));
        panel.add(databits);
        panel.add(new JLabel(AppLocal.getIntString("label.stopbits")));
        panel.add(stopbits);
        panel.add(new JLabel(AppLocal.getIntString("label.parity")));
        panel.add(parity);
        panel.add(new JLabel(AppLocal.getIntString("label.flowcontrol")));
        panel.add(flow);

        int option = JOptionPane.showConfirmDialog(parent, panel, port, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancelling or closing the window returns the given string unchanged, even if combos were
        // changed.
        if (option != JOptionPane.OK_OPTION) {
            return params;
        }
        return baud.getSelectedItem() + "," + databits.getSelectedItem() + "," + stopbits.getSelectedItem() + ","
                + parity.getSelectedItem() + "," + flow.getSelectedItem();
    }

    private static JComboBox<String> combo(String[] values, String value, String def) {
        JComboBox<String> c = new JComboBox<>(values);
        // An empty token picks the default. For "9600,8" the last three combos get "1", "NONE" and
        // "NONE".
        c.setSelectedItem(value.isEmpty() ? def : value);
        return c;
    }
}
