/*
 * Formatted text field fixed to the currency format, optionally limited to positive input.
 */
package ar.com.quabedex.beans;

import com.telvozo.format.Formats;

public class JTextFieldCurrency extends JTextFieldWithFormat {
	public JTextFieldCurrency() {
		super(Formats.CURRENCY);
	}

  public JTextFieldCurrency(KeyAdapterFactory.Sign sign) {
    super(Formats.CURRENCY, sign);
  }

}
