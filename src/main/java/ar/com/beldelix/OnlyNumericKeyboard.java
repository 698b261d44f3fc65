package ar.com.beldelix;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Simple key listener that accepts digits only.
 */
public class OnlyNumericKeyboard extends KeyAdapter {

  @Override
  public void keyTyped(KeyEvent e) {
      String s = String.valueOf(e.getKeyChar());
    // Any other typed character, including '.' and '-', is dropped.
    if (!"0123456789".contains(s) ) {
      e.consume();// ignora el ingreso del caracter como una no accion
    }
  }

 

}
