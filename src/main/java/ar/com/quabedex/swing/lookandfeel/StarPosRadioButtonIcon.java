/*
 * Paints a 12-pixel round radio indicator: an outline circle always, plus a filled dot when the
 * button is selected. Both use the foreground color when the button is enabled and the light
 * background color when it is disabled.
 */
package ar.com.quabedex.swing.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JRadioButton;

public class StarPosRadioButtonIcon implements Icon {

	private static final int selectedInset = 5;

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Requires the icon to be painted for a JRadioButton; any other component makes this cast
		// throw ClassCastException.
		JRadioButton rb = (JRadioButton) c;
		Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Color col = rb.isEnabled() ? StarPosTheme.cForeground : StarPosTheme.cLightBackground;

		g.setColor(col);
		g.drawOval(x, y, getIconWidth(), getIconHeight());
		if (rb.isSelected()) {
			g.setColor(col);
			// With selectedInset at 5, the dot starts 3 pixels in (5 minus 2) and measures 7 by 7
			// (12 minus 5), inside the 12-pixel outline.
			g.fillOval(x + selectedInset-2, y + selectedInset-2, getIconWidth() - selectedInset, getIconHeight() - selectedInset);
		}
	}

	@Override
	public int getIconWidth() {
		return 12;
	}

	@Override
	public int getIconHeight() {
		return 12;
	}

}
