/*
 * Text field that stores only the numeric characters of any text it is given: digits, "-" and "."
 * are kept, "," becomes ".", and every other character is dropped. For example, "12,5%" is stored
 * as "12.5".
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.data.DataUtils;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class MyTextField extends JTextField implements KeyListener {

    public MyTextField(Object value) {
        // String.valueOf turns a null value into "null", and the filter drops each of its letters,
        // so the field starts empty.
        setText(String.valueOf(value));

    }

    @Override
    public void setText(String value) {
        // A null argument is treated as empty text, so the loop below never sees null.
        value = (value == null) ? "" : value;
        StringBuilder sb = new StringBuilder();
        // keep only numeric characters; "," becomes the decimal point, "%" and "$" are dropped
        for (char c : value.toCharArray()) {
            Character c1 = c;

            if (DataUtils.isInList(c1.toString(), "%", "$")) {
                sb.append("");
            } else if (c1.toString().equals(",")) {
                sb.append(".");
            } else if ("-0123456789.".indexOf(c1.toString()) >= 0) {
                sb.append(c1.toString());
            }
        }
        super.setText(sb.toString());
    }

    public void ParseValue(String value) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // Prints each typed key event to standard output.
        System.out.println(e.toString());
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

}
