package com.telvozo.data.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * An error to show to the user: its message, and the messages of its causes.
 */
public class MessageInf {

    private final Throwable m_exception;

    public MessageInf(Throwable e) {
        m_exception = e;
    }

    public void show(Component parent) {
        StringBuilder sb = new StringBuilder();
        for (Throwable t = m_exception; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(t.getMessage() == null ? t.toString() : t.getMessage());
        }
        JOptionPane.showMessageDialog(parent, sb.toString(), null, JOptionPane.ERROR_MESSAGE);
    }
}
