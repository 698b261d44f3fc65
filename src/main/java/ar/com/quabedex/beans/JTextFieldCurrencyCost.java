/*
 * Formatted text field fixed to the CURRENCYCOST format, optionally limited to positive input.
 */
package ar.com.quabedex.beans;

import com.telvozo.format.Formats;

public class JTextFieldCurrencyCost extends JTextFieldWithFormat {

	public JTextFieldCurrencyCost() {
		super(Formats.CURRENCYCOST);
	}

  public JTextFieldCurrencyCost(KeyAdapterFactory.Sign sign) {
    super(Formats.CURRENCYCOST, sign);
  }

}
