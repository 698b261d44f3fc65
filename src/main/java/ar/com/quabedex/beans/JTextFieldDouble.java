/*
 * Formatted text field using the currency format, the same format as JTextFieldCurrency.
 */
package ar.com.quabedex.beans;

import com.telvozo.format.Formats;

public class JTextFieldDouble extends JTextFieldWithFormat{
	public JTextFieldDouble() {
		super(Formats.CURRENCY);
	}

  public JTextFieldDouble(KeyAdapterFactory.Sign sign) {
    super(Formats.CURRENCY, sign);
  }
}
