/*
 * Reuses the parent's focus-gain handling and replaces key filtering and focus loss with its own.
 * Keys are limited to digits and '.'. On focus loss the text is parsed as a double and rewritten
 * through Formats.formatValue. The parent receives a null format, which this class never passes to
 * its own overridden focusLost.
 */
package ar.com.beldelix;

import com.telvozo.format.Formats;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Simple NumericKeyboard to validate valid input and format it on focus lost.
 */
public class NumericKeyboardAndFormat extends NumericKeyboardEmitterAndNumber {

    private Formats formats;

    public NumericKeyboardAndFormat(JTextField subject, Formats format) {
        super(subject, null);
        this.formats = format;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        String s = String.valueOf(e.getKeyChar());

        // A second '.' is refused unless the selection covers the whole text, which typing
        // replaces. With "1.5", selecting all of it allows '.', while selecting ".5" does not.
        if (!"0123456789.".contains(s) || s.equals(".") && subject.getText().contains(s) && subject.getSelectedText() == null || s.equals(".") && subject.getText().contains(s) && subject.getSelectedText() != null && !subject.getSelectedText().equals(subject.getText())) {
            e.consume();
        }

    }

    @Override
    public void focusLost(FocusEvent e) {

        Double value = null;
        String text = null;
        try {
            value = Double.parseDouble(subject.getText());
        } catch (NumberFormatException ex) {
            text = subject.getText();
            // Empty text or a lone "." counts as zero; any other unparsable text is left unchanged
            // and not formatted.
            if (text==null || text.isEmpty() || text.equals(".")) {
                value = 0.0d;
            } else {
                return;
            }
        }
        String formattedText = formats.formatValue(value).toString();
        // Text that is already formatted is not set again.
        if (!formattedText.equals(subject.getText())) {
            subject.setText(formattedText);
        }

    }

}
