/*
 * Text field that registers an input method listener which forwards each input method event to
 * every other InputMethodListener registered on the field.
 */
package ar.com.quabedex.table.core;

import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;

import javax.swing.JTextField;

public class TextField extends JTextField {

    public TextField() {
        super();
        addInputMethodListener(new InputMethodListener() {

            @Override
            public void inputMethodTextChanged(InputMethodEvent event) {
                for (InputMethodListener iml : TextField.this.getListeners(InputMethodListener.class)) {
                    // Here this is the anonymous listener, not the field, so the identity check
                    // skips only the forwarder itself and keeps it from calling itself.
                    if (iml != this) {
                        iml.inputMethodTextChanged(event);
                    }
                }
            }

            @Override
            public void caretPositionChanged(InputMethodEvent event) {
                for (InputMethodListener iml : TextField.this.getListeners(InputMethodListener.class)) {
                    if (iml != this) {
                        iml.caretPositionChanged(event);
                    }
                }
            }
        });
    }
}
