/*
 * Input verifier for JFormattedTextField that checks the text by parsing it with the field's
 * current formatter. In blocking mode, invalid text keeps focus in the field; otherwise invalid
 * text is cleared and focus moves on. Because shouldYieldFocus delegates to verify, the check and
 * the clearing both run whenever the field is asked to give up focus.
 */
package ar.com.quabedex.gui;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

public class FormattedTextFieldVerifier extends InputVerifier {

	private final boolean blockOnInvalidValue;

	public FormattedTextFieldVerifier() {
		this(false);
	}

	public FormattedTextFieldVerifier(boolean blockOnInvalidValue) {
		this.blockOnInvalidValue = blockOnInvalidValue;
	}

	@Override
	public boolean verify(JComponent input) {
		if (input instanceof JFormattedTextField) {
			JFormattedTextField ftf = (JFormattedTextField) input;
			JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();

			// A field without a formatter is accepted as it is.
			if (formatter != null) {
				String text = ftf.getText();
				boolean isValid = false;

				try {
					formatter.stringToValue(text);
					isValid = true;
				} catch (ParseException pe) {
					isValid = false;
				}

				if (blockOnInvalidValue)
					return isValid;
				
				// Clear invalid value
				if (!isValid) {
					ftf.setText("");
				}
			}

			return true;
		} else
			throw new IllegalStateException("Cambiar mensaje - FormattedTextFieldVerifier solo puede usarse con JFormattedTextField");
	}

	@Override
	public boolean shouldYieldFocus(JComponent input) {
		return verify(input);
	}
}
