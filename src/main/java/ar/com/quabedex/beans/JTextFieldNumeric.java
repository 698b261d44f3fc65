/*
 * Field with a caller-chosen format whose setText stores text as given, so neither setText nor
 * focus loss reformats it.
 */
package ar.com.quabedex.beans;

import com.telvozo.format.Formats;

public class JTextFieldNumeric extends JTextFieldWithFormat {

	public JTextFieldNumeric(Formats format) {
		super(format);
	}

  public JTextFieldNumeric(Formats format, KeyAdapterFactory.Sign sign) {
    super(format, sign);
  }

  @Override
  public void setText(String t) {
    super.setTextWithoutFormat(t);
  }

}
