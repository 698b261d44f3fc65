/*
 * Uses the Metal check box delegate unchanged, adding no behaviour.
 */
package ar.com.quabedex.swing.lookandfeel;

import javax.swing.plaf.metal.MetalCheckBoxUI;

public class StarPosCheckBoxUI extends MetalCheckBoxUI {

}
