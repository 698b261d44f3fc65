/*
 * Paints a 14-pixel Metal check box, adding a foreground outline when enabled and colouring the
 * check by enabled state.
 */
package ar.com.quabedex.swing.lookandfeel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.MetalCheckBoxIcon;

public class StarPosCheckBoxIcon  extends MetalCheckBoxIcon {

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		super.paintIcon(c, g, x, y);
		if (getButtonModel(c).isEnabled()) {
			int controlSize = getControlSize();
			g.setColor(StarPosTheme.cForeground);
			// The outline sits one pixel inside the box Metal already painted; disabled boxes keep
			// the plain Metal look.
			g.drawRect(x + 1, y + 1, controlSize - 2, controlSize - 2);
		}
	}
	
	@Override
	protected void drawCheck(Component c, Graphics g, int x, int y) {
		g.setColor(new ColorUIResource(getButtonModel(c).isEnabled() ? StarPosTheme.cForeground : StarPosTheme.cDisableForeground));
		super.drawCheck(c, g, x, y);
	}
	
	@Override
	protected int getControlSize() {
		return 14;
	}
	
	private ButtonModel getButtonModel(Component c) {
		// Any component that is not a JCheckBox fails this cast.
		JCheckBox cb = (JCheckBox) c;
		return cb.getModel();
	}

}
