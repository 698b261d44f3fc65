/*
 * Callback run by a keyboard manager when a bound, enabled key is pressed.
 */
package ar.com.quabedex.keyboard;

import java.awt.event.KeyEvent;

public interface KeyboardEventHandler {

	public void keyPressed(KeyEvent e);

}
