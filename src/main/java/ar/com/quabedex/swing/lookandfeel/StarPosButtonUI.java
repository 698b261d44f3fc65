/*
 * Supplies one Metal button delegate, created on the first createUI call and shared by every
 * button.
 */
package ar.com.quabedex.swing.lookandfeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalButtonUI;

public class StarPosButtonUI extends MetalButtonUI {
	
	private static StarPosButtonUI instance;

	public static ComponentUI createUI(JComponent c) {
		if (instance == null) {
			instance = new StarPosButtonUI();
		}
        return instance;
    }

}
