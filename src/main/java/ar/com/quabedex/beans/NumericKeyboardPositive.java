/*
 * Key filter like NumericKeyboard but without '-' and '+', so a sign cannot be typed. keyTyped
 * consumes anything but digits, '.' and ',', and keyReleased fires the action listener only for
 * those characters.
 */
package ar.com.quabedex.beans;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class NumericKeyboardPositive extends KeyAdapterManager {

    public NumericKeyboardPositive(JTextField textField, ActionListener listener) {
        super(textField, listener);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        Character k = e.getKeyChar();
        if ("0123456789.,".contains(k.toString())) {
            executeListener(k);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        Character k = e.getKeyChar();
        if (!"0123456789.,".contains(k.toString())) {
            e.consume();
        }
    }

}
