/*
 * Draws button outlines with one shared compound border that puts the standard button margin
 * inside the outline. Enabled buttons get a light grey frame on rollover (except in toolbars) or
 * when pressed or default, and a dark shadow frame otherwise; disabled buttons get an
 * inactive-colour frame.
 */
package ar.com.quabedex.swing.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class StarPosButtonBorder extends MetalBorders.ButtonBorder {
	
	private static Border buttonBorder;

	public static Border getButtonBorder(){
        // The border is built on the first request and then returned to every later caller.
        if (buttonBorder == null) {
            buttonBorder = new BorderUIResource.CompoundBorderUIResource(
                                 new StarPosButtonBorder(), 
                                 new BasicBorders.MarginBorder());
        }
        return buttonBorder;
    }
	
	@Override
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        paintButtonBorder(c, g, x, y, w, h);
    }
	
	private void paintButtonBorder(Component c, Graphics g,
            int x, int y,
            int w, int h) {

		ButtonModel bmodel = null;

		// The button model drives every state test below, so any other component is rejected with
		// IllegalStateException.
		if ( c instanceof AbstractButton ) {
			bmodel = ((AbstractButton)c).getModel();
		} else {
			throw new IllegalStateException("A ButtonBorder is supposed to work only with AbstractButton and"
							+ "subclasses.");
		}

		Color darkShadow = MetalLookAndFeel.getControlDarkShadow() ;
		Color shadow = MetalLookAndFeel.getControlShadow() ;
		Color lightHighlight = MetalLookAndFeel.getControlHighlight() ;
		Color highlight = MetalLookAndFeel.getControl();

		if ( c.isEnabled() ) {
			// Rollover is checked first, so a hovered button that is also pressed gets only the
			// single frame.
			if (bmodel.isRollover() && !(c.getParent() instanceof JToolBar)) {
				g.setColor(StarPosTheme.colorGrisClaro);
				g.drawRect( x, y, w-1, h-1 );
			} else if ( bmodel.isPressed() || ((c instanceof JButton && ((JButton) c).isDefaultButton()))) {
				g.setColor(StarPosTheme.colorGrisClaro);
				g.drawRect( x, y, w-1, h-1 );
				// The second rectangle, inset by one pixel, makes the pressed or default outline
				// two pixels thick.
				g.drawRect( x+1, y+1, w-3, h-3 );
           } else {
					g.setColor(darkShadow);
					g.drawRect( x, y, w-1, h-1 );
           }
		} else { // disabled 
			g.setColor(MetalLookAndFeel.getInactiveControlTextColor()) ;
			// Using w-2 and h-2 makes the disabled frame one pixel narrower and shorter than the
			// enabled one.
			g.drawRect( x, y, w-2, h-2 );
		}
	}

}
