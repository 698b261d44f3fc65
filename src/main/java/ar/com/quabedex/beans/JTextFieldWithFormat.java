/*
 * Swing text field that displays numbers through a Formats formatter while getText returns plain
 * numeric strings. The focus listener switches between the two, showing the raw value while
 * editing and the formatted one afterwards. Key filtering comes from KeyAdapterFactory.
 */
package ar.com.quabedex.beans;

import com.telvozo.basic.BasicException;
import com.telvozo.format.Formats;

import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public abstract class JTextFieldWithFormat extends JTextField {

	protected final Formats format;
	private ActionListener listener;
  private KeyAdapterFactory.Sign sign = KeyAdapterFactory.Sign.ALL;

  public JTextFieldWithFormat(Formats format) {
    this.format = format;
    sign = KeyAdapterFactory.Sign.ALL;
    initListeners();
  }

  public JTextFieldWithFormat(Formats format, KeyAdapterFactory.Sign sign) {
		this.format = format;
		this.sign = sign;
		initListeners();
	}

  private void initListeners() {
    addFocusListener(new FocusManager(this));
    // listener is still null here, so this adapter only filters keys; when the factory returns
    // null, addKeyListener ignores it.
    addKeyListener(KeyAdapterFactory.getKeyAdapter(this, sign, format, listener));
  }

  public void addKeyAdapterListener(ActionListener listener) {
    this.listener = listener;
    // Adds another adapter rather than replacing one; earlier adapters stay registered with the
    // listener they were given.
    addKeyListener(KeyAdapterFactory.getKeyAdapter(this, sign, format, listener));
  }
  
  public ActionListener getActionListener() {
    return listener;
  }

	public void addDocumentListener(DocumentListener documentListener) {
		getDocument().addDocumentListener(documentListener);
	}


  /**
   * Indica si la string recibida está formateada. Vamos al punto: si se puede convertir en double,
   * entonces no esta formateado. Si no se puede convertir, está formateado.
   * @param t El string a verificar si está o no formateado.
   * @return Verdadero en caso de estar formateado.
   */
  protected boolean isFormatted(String t) {
    if ((t != null) && !t.isEmpty()) {
      try {
        // E.g. 1234.5 parses, so it is unformatted; 1.234,50 fails, so it is formatted; null or
        // empty is unformatted.
        Double.parseDouble(t);
      } catch (NumberFormatException e) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String getText() {
    if (isFormatted(getTextWithoutFormat())) {
      try {
        Object data = format.parseValue(getTextWithoutFormat());
        return data != null ? data.toString() : null;
      } catch (BasicException ex) {
        return "";
      }
    }
    return super.getText();
  }

  @Override
  public void setText(String t) {
    if ((t == null) || t.isEmpty() || t.equals("NaN")) {
      super.setText(format.formatValue(0.0));
    } else {
      // t must be plain, e.g. 12.5; anything Double.parseDouble rejects throws
      // NumberFormatException.
      super.setText(format.formatValue(Double.parseDouble(t)));
    }
  }

  public String getTextWithoutFormat() {
    return super.getText();
  }

  public void setTextWithoutFormat(String t) {
    super.setText(t);
  }

  private class FocusManager extends FocusAdapter {

    private final JTextField textField;

    public FocusManager(JTextField textField) {
      this.textField = textField;
    }

    @Override
    public void focusGained(FocusEvent evt) {
      ((JTextFieldWithFormat) textField).setTextWithoutFormat(textField.getText());
      // The overridden getText has just yielded the unformatted value, which is shown for editing
      // and selected so that typing replaces it.
      textField.selectAll();
    }

    @Override
    public void focusLost(FocusEvent evt) {
      // The unformatted value goes back through setText, which reformats it.
      textField.setText(textField.getText());
    }
  }
}
