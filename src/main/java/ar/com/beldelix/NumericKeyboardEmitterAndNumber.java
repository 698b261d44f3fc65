/*
 * Restricts a text field to digits and rewrites the integer with java.util.Formatter when focus
 * leaves. The constructor clears the "0.0" that the parent set. Focus gain selects all and records
 * the text in buffer.
 */
package ar.com.beldelix;

import ar.com.quabedex.context.XPos;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.Formatter;

import javax.swing.JTextField;

/**
 * Simple NumericKeyboard that accepts digits only and formats the number on focus lost.
 */
public class NumericKeyboardEmitterAndNumber extends NumericKeyboard {

    private String numberFormat;

    public NumericKeyboardEmitterAndNumber(JTextField subject, final String numberFormat) {
        super(subject);
        this.subject.setText(null);
        this.numberFormat = numberFormat;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        String s = String.valueOf(e.getKeyChar());
        if (!"0123456789".contains(s)) {
            e.consume();// ignora el ingreso del caracter como una no accion
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        subject.selectAll();
        // Selected text is null when the field is empty, so buffer keeps its earlier value.
        if (subject.getSelectedText() != null) {
            buffer = subject.getText();
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // An empty field is left empty instead of being formatted.
        if (subject.getText() == null || subject.getText().isEmpty()) {
            return;
        }
        
        Formatter fmt = new Formatter();
        Object text=null;
        try {
            // Digit strings beyond the int range, such as "3000000000", fail here; they are logged
            // and left as typed.
            text = Integer.parseInt(subject.getText());
        } catch (NumberFormatException ex) {
            XPos.addLoggerDebug(0, ex.getMessage());
            return;
        }
        // E.g. a numberFormat of "%05d" turns "42" into "00042".
        final String formattedText = fmt.format(this.numberFormat, text).toString();
        if (!formattedText.equals(subject.getText())) {
            subject.setText(formattedText);
        }
    }

}
