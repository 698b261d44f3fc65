/*
 * Adds nothing to Metal's scroll bar delegate and inherits all its behavior unchanged.
 */
package ar.com.quabedex.swing.lookandfeel;

import javax.swing.plaf.metal.MetalScrollBarUI;

@SuppressWarnings("deprecation")
public class StarPosScrollBarUI extends MetalScrollBarUI {
		
}
