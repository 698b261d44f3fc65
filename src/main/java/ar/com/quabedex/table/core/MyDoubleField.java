/*
 * Text field that listens to its own keys and prints each typed key event to standard output.
 */
package ar.com.quabedex.table.core;

import java.awt.event.KeyEvent;

public class MyDoubleField extends MyTextField {

    public MyDoubleField(Object value) {
        super(value);
        this.addKeyListener(this);
    }

    @Override
    public void keyTyped(KeyEvent e) {

        System.out.println(e.toString());
    }
}
