/*
 * Base for the numeric key filters. It keeps the field and an optional action listener, which
 * executeListener calls with the field as source, id 0 and the key as command; a null listener is
 * skipped.
 */
package ar.com.quabedex.beans;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;

import javax.swing.JTextField;

public abstract class KeyAdapterManager extends KeyAdapter {
  protected JTextField textField;
  protected ActionListener listener;

  protected KeyAdapterManager(JTextField textField, ActionListener listener) {
    this.textField = textField;
    this.listener = listener;
  }

  protected void executeListener(Character k) {
    if (listener != null) {
      listener.actionPerformed(new ActionEvent(textField, 0, k.toString()));
    }
  }
}
