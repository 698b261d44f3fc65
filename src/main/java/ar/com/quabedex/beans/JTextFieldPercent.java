package ar.com.quabedex.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;

public class JTextFieldPercent extends JTextFieldWithFormat{

	public JTextFieldPercent() {
		super(Formats.PERCENT);
	}

  public JTextFieldPercent(KeyAdapterFactory.Sign sign) {
    super(Formats.PERCENT, sign);
  }

  /**
	 * En este caso se le pone x100 para que lo muestre en porcentaje pero pegado, o sea "21%" o sea "0,21"
	 */
	@Override
	public String getText() {
    if (isFormatted(super.getTextWithoutFormat())) {
      try {
        Object data = format.parseValue(super.getTextWithoutFormat());
        // A parsed 0.5 is returned as "50.0", and a null parse as "0.0".
        data = new Double(data != null ? data.toString() : "0.0") * 100;
        return data.toString();
      } catch (BasicException ex) {
        // Text that does not parse is returned as an empty string.
        return "";
      }
    }
    return super.getTextWithoutFormat();
	}

	/**
	 * En este caso se le pone /100 porque el % se obtiene en "21%" o sea el equivalente a 0.21 y
	 * lo tenemos que convertir en 0,21
	 * @param t el texto a formatear
	 */
	@Override
	public void setText(String t) {
    // Null, empty or "NaN" input is shown as a formatted zero.
    if ((t == null) || t.isEmpty() || t.equals("NaN")) {
      setTextWithoutFormat(format.formatValue(0.0));
    } else {
      // "21" is stored as 0.21 before formatting. Non-numeric text throws NumberFormatException.
      setTextWithoutFormat(format.formatValue(Double.parseDouble(t) / 100));
    }
	}
}
