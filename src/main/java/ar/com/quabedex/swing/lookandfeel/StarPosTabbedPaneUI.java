package ar.com.quabedex.swing.lookandfeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * Tabbed panes in the theme's colours: the selected tab takes the selection colour.
 */
public class StarPosTabbedPaneUI extends MetalTabbedPaneUI {

    public static ComponentUI createUI(JComponent c) {
        return new StarPosTabbedPaneUI();
    }

    @Override
    protected void installDefaults() {
        super.installDefaults();
        selectColor = StarPosTheme.cSelected;
        tabAreaBackground = StarPosTheme.cDarkBackground;
    }
}
