/*
 * Defines the StarPOS palette as public Color constants and plugs it into Metal. Base colors are
 * named by hue, and role aliases such as cBackground and cForeground map them onto uses that the
 * look and feel and the radio icon read statically. The overridden Metal color getters paint
 * nearly everything in the mid grey. addCustomEntriesToTable maps five component UI keys to
 * StarPos delegate classes and turns on rollover for buttons and toggle buttons.
 */
package ar.com.quabedex.swing.lookandfeel;

import java.awt.Color;

import javax.swing.UIDefaults;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class StarPosTheme extends DefaultMetalTheme {

    public static final Color colorNaranja = new Color(0xF9, 0xB2, 0x33);
    public static final Color colorNaranjaOscuro = new Color(0xBF, 0x8B, 0x28);
    
    public static final Color colorRosa = new Color(0xF2, 0x9F, 0xC5);
    public static final Color colorCeleste = new Color(0x61, 0xC3, 0xD9);
    
    public static final Color colorBlanco = new Color(0xFF, 0xFF, 0xFF);
    public static final Color colorBlancoApagado = new Color(0xF5, 0xF5, 0xF5); 
    public static final Color colorNegro = new Color(0x00, 0x00, 0x00); 
    
    public static final Color colorGrisOscuro = new Color(0x27, 0x30, 0x37);

	
    public static final Color colorGrisOscuroMedio = new Color(0x37, 0x42, 0x4C);
	public static final Color colorGrisMedio = new Color(0x41, 0x4C, 0x56);
	public static final Color colorGrisClaro = new Color(0x5E, 0x6F, 0x7E);
	
	/**
	 * 200 out of 255 is about 78 percent opaque; the look and feel stores this color as the button
	 * transparency color.
	 */
	public static final Color colorGrisMedioTransparente = new Color(0x41, 0x4C, 0x56, 200);
	
	
	/**
	 * Role aliases point at the same Color objects as the base palette, so cBackground and
	 * colorGrisMedio, for example, are one instance; changing a base color changes every role
	 * built on it.
	 */
	public static final Color cDarkBackground = colorGrisOscuro;
    public static final Color cMediumBackground = colorGrisOscuroMedio;
	public static final Color cBackground = colorGrisMedio;
	public static final Color cLightBackground = colorGrisClaro;
	public static final Color cForeground = colorBlanco;
	public static final Color cSelectForeground = colorNegro;
	public static final Color cColoredForeground = colorNaranjaOscuro;
	public static final Color cHeaderForeground = colorRosa;
	public static final Color cDisableForeground = colorGrisClaro;
	
	public static final Color cLight = colorCeleste;
	public static final Color cSelected = colorNaranjaOscuro;
	public static final Color cShadow = colorGrisOscuro;
	

	@Override
	public void addCustomEntriesToTable(UIDefaults table) {
		// Alternating key and value pairs. Each value is a class name that UIDefaults loads when a
		// component asks for its UI, and it then calls that class's static createUI, as
		// StarPosSplitPanelUI provides.
		Object[] uiDefaults = {
			"ButtonUI", StarPosButtonUI.class.getName(),
			"ComboBoxUI", StarPosComboBoxUI.class.getName(),
			"CheckBoxUI", StarPosCheckBoxUI.class.getName(),
			"SplitPaneUI", StarPosSplitPanelUI.class.getName(),
            "TabbedPaneUI", StarPosTabbedPaneUI.class.getName()
	    };
		table.putDefaults(uiDefaults);
		table.put("Button.rollover", Boolean.TRUE);
		table.put("ToggleButton.rollover", Boolean.TRUE);
	}
	
	/**
	 * Each Metal getter wraps its role color in a new ColorUIResource, marking it as supplied by
	 * the look and feel. Only primary2 (light grey) and primary1 (cShadow) differ from
	 * cBackground, and that includes getWhite and the control colors. As a result, most surfaces
	 * and bevels that Metal draws come out as the same mid grey.
	 */
	@Override
	protected ColorUIResource getSecondary3() {
		return new ColorUIResource(cBackground);
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return new ColorUIResource(cBackground);
	}

	@Override
	protected ColorUIResource getSecondary1() {
		return new ColorUIResource(cBackground);
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return new ColorUIResource(cBackground);
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return new ColorUIResource(cLightBackground);
	}

	@Override
	protected ColorUIResource getPrimary1() {
		return new ColorUIResource(cShadow);
	}

	@Override
	protected ColorUIResource getWhite() {
		return new ColorUIResource(cBackground);
	}

	@Override
	public ColorUIResource getControlHighlight() {
		return new ColorUIResource(cBackground);
	}

	@Override
	public ColorUIResource getControlDarkShadow() {
		return new ColorUIResource(cBackground);
	}

	@Override
	public ColorUIResource getControl() {
		return new ColorUIResource(cBackground);
	}

  
}
