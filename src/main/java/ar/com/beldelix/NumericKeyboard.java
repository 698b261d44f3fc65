/*
 * Lets a text field accept a decimal number by dropping typed characters other than digits, '.'
 * and '-', and by refusing a second '.' or '-'. The text is kept in buffer across focus changes.
 * The constructor registers only the focus listener, so the caller must add the key listener.
 */
package ar.com.beldelix;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Simple NumericKeyboard to validate valid input.
 */
public class NumericKeyboard extends KeyAdapter implements FocusListener {

  protected String buffer = "0.0";

  protected JTextField subject;

  public NumericKeyboard(JTextField subject) {
    this.subject = subject;

    this.subject.setText(buffer);
    this.subject.addFocusListener(this);

  }

  @Override
  public void keyTyped(KeyEvent e) {
    String s = String.valueOf(e.getKeyChar());
    // Only the presence of '-' is checked, not its position.
    if (!"0123456789.-".contains(s) || ( s.equals(".")&&subject.getText().contains(s)) ||s.equals("-")&&subject.getText().contains(s)) {
      e.consume();// ignora el ingreso del caracter como una no accion
    }
  }

  @Override
  public void focusGained(FocusEvent e) {
      // Overwrites any text set while the field was unfocused with the saved buffer.
      subject.setText(buffer);
      subject.selectAll();
  }

  
  @Override
  public void focusLost(FocusEvent e) {
   
    buffer = subject.getText();
    // Empty text is saved as "0.0", so the field never stays blank after focus leaves.
    buffer = (buffer == null || buffer.isEmpty()) ? "0.0" : buffer;
    subject.setText(buffer);
  }

}
