/*
 * Text field whose text never reads as null or empty, so callers always get something to parse.
 */
package ar.com.quabedex.table.core;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class DoubleField extends JTextField {

    public DoubleField() {
        super();
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                e.getKeyChar();
            }
        });
    }

    @Override
    public String getText() {
        String s = super.getText();
        // Null and empty text both read as "0.0", so parsing never sees an empty field.
        if (s == null) {
            s = "0.0";
        } else {
            if (s.isEmpty()) {
                s = "0.0";
            }
        }
        return s;
    }
}
