/*
 * A JFormattedTextField subclass that adds no members or behavior.
 */
package ar.com.quabedex.table.core;

import javax.swing.JFormattedTextField;

public class DateField extends JFormattedTextField {

}
