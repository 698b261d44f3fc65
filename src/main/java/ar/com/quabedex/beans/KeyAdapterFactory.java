package ar.com.quabedex.beans;

import ar.com.quabedex.data.DataUtils;

import com.telvozo.format.Formats;

import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Crea los keyadapter o keyboard expecificos segun el formato. Si el formato no lo requiere, se devuelve null.
 */
public class KeyAdapterFactory {

  public enum Sign {

    POSITIVE,
    ALL
  };

  public static KeyAdapterManager getKeyAdapter(JTextField textField, Sign sign, Formats format, ActionListener action) {
    // Only the currency, cost and percent formats get a key filter. Any other format returns null
    // and gets no filtering.
    if (DataUtils.isInList(format, Formats.CURRENCYCOST, Formats.CURRENCY, Formats.PERCENT)) {
      // sign must be non-null. POSITIVE also blocks the '-' and '+' keys.
      if (sign.equals(Sign.POSITIVE)) {
        return new NumericKeyboardPositive(textField, action);
      } else {
        return new NumericKeyboard(textField, action);
      }
    }
    return null;
  }

}
