/*
 * A split-pane UI delegate that Swing creates through the static createUI factory; it swaps in a
 * StarPosSplitPaneDivider for the default divider.
 */
package ar.com.quabedex.swing.lookandfeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class StarPosSplitPanelUI extends BasicSplitPaneUI {

	public static ComponentUI createUI(JComponent x) {
		return new StarPosSplitPanelUI();
	}

	@Override
	public BasicSplitPaneDivider createDefaultDivider() {
		return new StarPosSplitPaneDivider(this);
	}

}
