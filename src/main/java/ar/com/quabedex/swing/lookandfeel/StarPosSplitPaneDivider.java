/*
 * Fills its whole area with the dark background before the basic divider paints, so any part the
 * basic painting leaves untouched shows that colour.
 */
package ar.com.quabedex.swing.lookandfeel;

import java.awt.Graphics;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A flat split pane divider in the theme's dark background.
 */
public class StarPosSplitPaneDivider extends BasicSplitPaneDivider {

    public StarPosSplitPaneDivider(BasicSplitPaneUI ui) {
        super(ui);
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(StarPosTheme.cDarkBackground);
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
    }
}
