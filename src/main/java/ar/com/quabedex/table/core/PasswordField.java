/*
 * Password field with no behaviour beyond JPasswordField.
 */
package ar.com.quabedex.table.core;

import javax.swing.JPasswordField;

public class PasswordField extends JPasswordField {

}
