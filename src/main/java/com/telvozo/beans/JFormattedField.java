package com.telvozo.beans;

import com.telvozo.format.Formats;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Text field holding a number: it takes only digits, the decimal separator and the minus sign,
 * and reads and writes its value as a double (0 when empty or unreadable).
 */
public abstract class JFormattedField extends JTextField {

    protected JFormattedField() {
        setHorizontalAlignment(SwingConstants.RIGHT);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (!Character.isDigit(c) && c != '.' && c != ',' && c != '-' && !Character.isISOControl(c)) {
                    e.consume();
                }
            }
        });
    }

    protected abstract Formats getFormat();

    public double getCurrValue() {
        try {
            Object value = getFormat().parseValue(getText());
            return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    public void setCurrValue(double value) {
        setText(getFormat().formatValue(value));
    }

    public void clear() {
        setText("");
    }
}
