/*
 * Key filter allowing digits, '.', ',', '-' and '+'. keyTyped consumes any other character so it
 * never reaches the field, and keyReleased fires the action listener for each allowed key.
 */
package ar.com.quabedex.beans;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class NumericKeyboard extends KeyAdapterManager {

  public NumericKeyboard(JTextField textField, ActionListener listener) {
    super(textField, listener);
  }

  @Override
  public void keyReleased(KeyEvent e) {
    Character k = e.getKeyChar();
    if ("0123456789.,-+".contains(k.toString())) {
      executeListener(k);
    }
  }

  @Override
  public void keyTyped(KeyEvent e) {
    Character k = e.getKeyChar();
    if (!"0123456789.,-+".contains(k.toString())) {
      e.consume();
    }
  }

}
