/*
 * Text field limited to digits: other typed characters beep and are dropped, and setText blanks
 * any value that DataUtils.isNumeric rejects.
 */
package ar.com.quabedex.table.core;

import ar.com.quabedex.data.DataUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class IntegerField extends JTextField {
	public IntegerField() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				if ((c < '0') || (c > '9')) {
					// Backspace and delete pass through unconsumed, so the user can still erase
					// digits.
					if (c == KeyEvent.VK_BACK_SPACE
							|| c == KeyEvent.VK_DELETE)
						return;
					getToolkit().beep();
					e.consume();
				}
			}
		});
	}

	@Override
	public void setText(String s) {
		if (!DataUtils.isNumeric(s)) {
			super.setText("");
		} else {
			super.setText(s);
		}
	}

	public void setIntegerText(Integer s) {
		super.setText(String.valueOf(s));
	}

}
