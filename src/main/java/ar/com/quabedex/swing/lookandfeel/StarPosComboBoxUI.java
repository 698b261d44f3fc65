/*
 * Swing creates one instance per combo box through createUI; installUI runs the Metal setup first
 * and only then sets the colours, so the theme colours replace whatever Metal installed.
 */
package ar.com.quabedex.swing.lookandfeel;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo boxes in the theme's colours: dark list, light selection.
 */
public class StarPosComboBoxUI extends MetalComboBoxUI {

    public static ComponentUI createUI(JComponent c) {
        return new StarPosComboBoxUI();
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        comboBox.setBackground(StarPosTheme.cBackground);
        comboBox.setForeground(StarPosTheme.cForeground);
    }
}
