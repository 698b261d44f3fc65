/*
 * Turns Swing's Metal look and feel into the StarPOS dark style, and does all of its work in the
 * constructor. It installs StarPosTheme as Metal's current theme, then writes colors, fonts,
 * borders and icons into the shared UIManager defaults, so the changes take effect as soon as an
 * instance is built. The blanket background, foreground and font sweeps run first and replace
 * matching values already in the defaults. The specific puts that follow then overwrite single
 * keys, so their order decides each final value. Besides standard Swing keys, it adds short color
 * and font names and "StarPOS."-prefixed keys, which only matter to code that asks UIManager for
 * them by name.
 */
package ar.com.quabedex.swing.lookandfeel;

import com.telvozo.pos.forms.StartPOS;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

@SuppressWarnings("deprecation")
public class StarPosLookAndFeel extends MetalLookAndFeel {

	public StarPosLookAndFeel() {

		String defaultFontName = "Helvetica Neue Medium";

		// Two empty borders nest into a plain inset of 3 pixels on every side (1 outer plus 2
		// inner), with nothing painted. This one instance is shared by text fields, password and
		// formatted fields, text areas, labels and tables.
		Border newTBorder = new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new EmptyBorder(2, 2, 2, 2));

		// The theme must be current before Metal builds its defaults, because Metal takes its
		// palette from the current theme, and through StarPosTheme.addCustomEntriesToTable it also
		// takes the custom UI delegate classes.
		MetalLookAndFeel.setCurrentTheme(new StarPosTheme());

		// Custom colors
		UIManager.put("pink", StarPosTheme.colorRosa);
		// Swing components do not read these color keys themselves; they only take effect where
		// code asks for them, for example UIManager.getColor("orange").
		UIManager.put("skyBlue", StarPosTheme.colorCeleste);
		UIManager.put("orange", StarPosTheme.colorNaranja);
		UIManager.put("darkOrange", StarPosTheme.colorNaranjaOscuro);
		UIManager.put("midGrey", StarPosTheme.colorGrisMedio);
		UIManager.put("lightGrey", StarPosTheme.colorGrisClaro);
		UIManager.put("white", StarPosTheme.colorBlanco);
		UIManager.put("softWhite", StarPosTheme.colorBlancoApagado);	
		
		
		// Default colors
		applyBackground(StarPosTheme.cBackground);
		// Both sweeps only reach keys already present in the defaults when this constructor runs.
		// Every specific put later in the constructor overrides them: Panel.background, if
		// present, first gets cBackground from the sweep and is then set to cDarkBackground
		// further down.
		applyForeground(StarPosTheme.cForeground);

		// An empty suffix matches every String key, so only the type check in applyToMatchingKeys
		// limits this sweep. A key whose value is a FontUIResource is replaced, while a key
		// holding Insets or a plain Font is left alone.
		applyFont(new FontUIResource(defaultFontName, Font.PLAIN, 12));
		
		// Common fonts
		UIManager.put("default", new FontUIResource(defaultFontName, Font.PLAIN, 12));
		// Named fonts for lookup by key; for example, UIManager.getFont("default.bold") yields the
		// 12-point bold default family.
		UIManager.put("default.bold", new FontUIResource(defaultFontName, Font.BOLD, 12));
		UIManager.put("tahoma", new FontUIResource("Tahoma", Font.PLAIN, 12));
		UIManager.put("tahoma.bold", new FontUIResource("Tahoma", Font.BOLD, 12));
		UIManager.put("awesome", new FontUIResource("FontAwesome Normal", Font.PLAIN, 12));
		UIManager.put("awesome.solid", new FontUIResource("Font Awesome 6 Free Solid Negra", Font.PLAIN, 12));

		// Frames
		UIManager.put("StarPOS.Frame.border", new EmptyBorder(1, 1, 1, 1));

		// Text
		UIManager.put("StarPOS.Text.border", new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new EmptyBorder(0, 2, 0, 2)));

		// Headers
		UIManager.put("StarPOS.HeaderTicket.border", new EmptyBorder(6, 0, 6, 0));        
		
		// Buttons
		UIManager.put("StarPOS.Button.borderselected", new CompoundBorder(new MatteBorder(0, 2, 0, 0, StarPosTheme.cDarkBackground), new MatteBorder(2, 2, 2, 2, StarPosTheme.cLight)));
		// Both button states have the same shape, a 2-pixel dark left stripe outside a 2-pixel
		// frame. That gives insets of 2 top, 4 left, 2 bottom and 2 right in both states, so
		// toggling selection does not resize a button. Only the frame color differs: cLight when
		// selected, cBackground when not.
		UIManager.put("StarPOS.Button.borderunselected", new CompoundBorder(new MatteBorder(0, 2, 0, 0, StarPosTheme.cDarkBackground), new MatteBorder(2, 2, 2, 2, StarPosTheme.cBackground)));
		UIManager.put("StarPOS.Button.background", StarPosTheme.cLightBackground);
		// An alpha of 200 out of 255 leaves this grey about 78 percent opaque.
		UIManager.put("StarPOS.Button.transparency", StarPosTheme.colorGrisMedioTransparente);
		UIManager.put("StarPOS.Button.darkbackground", StarPosTheme.cBackground);

		// Panels
		UIManager.put("StarPOS.Panel.background", StarPosTheme.cBackground);
		UIManager.put("StarPOS.Panel.darkbackground", StarPosTheme.cDarkBackground);
		UIManager.put("StarPOS.Panel.coloredbackground", StarPosTheme.cDarkBackground);
		UIManager.put("StarPOS.Panel.bordercolor", Color.RED);

		// Images
		UIManager.put("StarPOS.Image.background", StarPosTheme.cLightBackground);

		// TextFields
		UIManager.put("StarPOS.TextField.background", StarPosTheme.cLightBackground);
		UIManager.put("StarPOS.TextField.foreground", StarPosTheme.cForeground);
		UIManager.put("StarPOS.TextField.ligthbackground", StarPosTheme.cLight);
		UIManager.put("StarPOS.TextField.lightforeground", StarPosTheme.cLight);
		UIManager.put("StarPOS.TextField.coloredbackground", StarPosTheme.cSelected);
		UIManager.put("StarPOS.TextField.coloredforeground", StarPosTheme.colorRosa);
		UIManager.put("StarPOS.TextField.selectedforeground", StarPosTheme.cSelected);
		UIManager.put("StarPOS.TextField.darkforeground", StarPosTheme.cDarkBackground);

		// Submenus
		UIManager.put("StarPOS.SubMenu.underline", StarPosTheme.cSelected);

		// Overrides whatever the background sweep stored under Panel.background;
		// OptionPane.background further down copies this value.
		UIManager.put("Panel.background", StarPosTheme.cDarkBackground);
		UIManager.put("Panel.foreground", StarPosTheme.cForeground);

		UIManager.put("Button.border", StarPosButtonBorder.getButtonBorder());
		UIManager.put("Button.icon.color", StarPosTheme.colorBlancoApagado);
		UIManager.put("Button.background", StarPosTheme.cBackground);
		UIManager.put("Button.darkShadow", StarPosTheme.cDarkBackground);
		UIManager.put("Button.disabledText", StarPosTheme.cDisableForeground);
		UIManager.put("Button.foreground", StarPosTheme.cForeground);
		UIManager.put("Button.highlight", StarPosTheme.cSelected);
		UIManager.put("Button.light", StarPosTheme.cLight);
		UIManager.put("Button.select", StarPosTheme.cSelected);
		UIManager.put("Button.shadow", StarPosTheme.cDarkBackground);

		UIManager.put("ToggleButton.border", StarPosButtonBorder.getButtonBorder());
		UIManager.put("ToggleButton.background", StarPosTheme.cBackground);
		UIManager.put("ToggleButton.darkShadow", StarPosTheme.cDarkBackground);
		UIManager.put("ToggleButton.disabledText", StarPosTheme.cDisableForeground);
		UIManager.put("ToggleButton.foreground", StarPosTheme.cForeground);
		UIManager.put("ToggleButton.highlight", StarPosTheme.cLight);
		UIManager.put("ToggleButton.light", StarPosTheme.cSelected);
		UIManager.put("ToggleButton.shadow", StarPosTheme.cDarkBackground);
		UIManager.put("ToggleButton.select", StarPosTheme.cLightBackground);

		
		UIManager.put("ComboBox.background", StarPosTheme.cBackground);
		UIManager.put("ComboBox.foreground", StarPosTheme.cForeground);
		UIManager.put("ComboBox.buttonBackground", StarPosTheme.cBackground);
		UIManager.put("ComboBox.buttonBackground", StarPosTheme.cBackground);
		UIManager.put("ComboBox.buttonShadow", StarPosTheme.cShadow);
		UIManager.put("ComboBox.buttonDarkShadow", StarPosTheme.cShadow);
		UIManager.put("ComboBox.buttonHighlight", StarPosTheme.cLightBackground);
		UIManager.put("ComboBox.disabledBackground", StarPosTheme.cBackground);
		UIManager.put("ComboBox.disabledForeground", StarPosTheme.cDisableForeground);

		UIManager.put("TextField.border", newTBorder);
		UIManager.put("TextField.background", StarPosTheme.cLightBackground);
		UIManager.put("TextField.foreground", StarPosTheme.cForeground);
		UIManager.put("TextField.caretForeground", StarPosTheme.cForeground);
		UIManager.put("TextField.darkShadow", StarPosTheme.cShadow);
		UIManager.put("TextField.highlight", StarPosTheme.cLight);
		UIManager.put("TextField.inactiveBackground", StarPosTheme.cBackground);
		UIManager.put("TextField.inactiveForeground", StarPosTheme.cDarkBackground);
		UIManager.put("TextField.light", StarPosTheme.cLight);
		UIManager.put("TextField.selectionBackground", StarPosTheme.cLight);
		UIManager.put("TextField.selectionForeground", StarPosTheme.cBackground);
		UIManager.put("TextField.shadow", StarPosTheme.cShadow);

		UIManager.put("FormattedTextField.caretForeground", StarPosTheme.cForeground);

		UIManager.put("PasswordField.border", newTBorder);
		UIManager.put("PasswordField.caretForeground", StarPosTheme.cForeground);
		UIManager.put("PasswordField.inactiveBackground", StarPosTheme.cBackground);
		UIManager.put("PasswordField.inactiveForeground", StarPosTheme.cDisableForeground);
		UIManager.put("PasswordField.background", StarPosTheme.cLightBackground);
		UIManager.put("PasswordField.caretForeground", StarPosTheme.cForeground);
		UIManager.put("PasswordField.foreground", StarPosTheme.cForeground);
		UIManager.put("PasswordField.inactiveBackground", StarPosTheme.cBackground);
		UIManager.put("PasswordField.inactiveForeground", StarPosTheme.cDisableForeground);
		UIManager.put("PasswordField.selectionBackground", StarPosTheme.cLight);
		UIManager.put("PasswordField.selectionForeground", StarPosTheme.cBackground);

		UIManager.put("Tree.background", StarPosTheme.cLightBackground);
		UIManager.put("Tree.foreground", StarPosTheme.cForeground);
		UIManager.put("Tree.selectionBackground", StarPosTheme.cLight);
		UIManager.put("Tree.selectionForeground", StarPosTheme.cBackground);
		UIManager.put("Tree.textBackground", StarPosTheme.cLightBackground);
		UIManager.put("Tree.textForeground", StarPosTheme.cForeground);

		UIManager.put("FormattedTextField.border", newTBorder);
		UIManager.put("FormattedTextField.background", StarPosTheme.cLightBackground);
		UIManager.put("FormattedTextField.foreground", StarPosTheme.cForeground);
		UIManager.put("FormattedTextField.inactiveBackground", StarPosTheme.cBackground);
		UIManager.put("FormattedTextField.inactiveForeground", StarPosTheme.cDarkBackground);
		UIManager.put("FormattedTextField.selectionBackground", StarPosTheme.cLight);
		UIManager.put("FormattedTextField.selectionForeground", StarPosTheme.cBackground);

		UIManager.put("TextArea.border", newTBorder);
		UIManager.put("TextArea.background", StarPosTheme.cLightBackground);
		UIManager.put("TextArea.foreground", StarPosTheme.cForeground);
		UIManager.put("TextArea.caretForeground", StarPosTheme.cForeground);

		UIManager.put("List.background", StarPosTheme.cBackground);
		UIManager.put("List.foreground", StarPosTheme.cForeground);
		UIManager.put("List.selectionBackground", StarPosTheme.cLightBackground);
		UIManager.put("List.selectionForeground", StarPosTheme.cForeground);

		UIManager.put("ScrollPane.background", StarPosTheme.cDarkBackground);
		UIManager.put("ScrollPane.foreground", StarPosTheme.cForeground);
		UIManager.put("ScrollBar.background", StarPosTheme.cBackground);
		UIManager.put("ScrollBar.foreground", StarPosTheme.cForeground);
		UIManager.put("ScrollBar.thumbDarkShadow", StarPosTheme.cDarkBackground);
		UIManager.put("ScrollBar.shadow", StarPosTheme.cBackground);
		UIManager.put("ScrollBar.highlight", StarPosTheme.cLightBackground);
		UIManager.put("ScrollBar.darkShadow", StarPosTheme.cDarkBackground);
		UIManager.put("ScrollBar.thumb", StarPosTheme.cLightBackground);
		UIManager.put("ScrollBar.thumbShadow", StarPosTheme.cDarkBackground);
		UIManager.put("ScrollBar.thumbHighlight", StarPosTheme.cLightBackground);
		UIManager.put("ScrollBar.track", Color.GREEN);
		UIManager.put("ScrollBar.trackHighlight", Color.PINK);

		
		
		
		UIManager.put("CheckBox.background", StarPosTheme.cDarkBackground);
		UIManager.put("CheckBox.disabledText", StarPosTheme.cDisableForeground);
		UIManager.put("CheckBox.select", StarPosTheme.cLightBackground);
		UIManager.put("CheckBox.foreground", StarPosTheme.cForeground);

		UIManager.put("Label.border", newTBorder);
		UIManager.put("Label.background", StarPosTheme.cDarkBackground);
		UIManager.put("Label.foreground", StarPosTheme.cForeground);
		UIManager.put("Label.disabledForeground", StarPosTheme.cDisableForeground);
		UIManager.put("Label.disabledShadow", StarPosTheme.cShadow);

		UIManager.put("OptionPane.messageForeground", StarPosTheme.cForeground);
		// Reads Panel.background back from UIManager, so this line must stay after the
		// Panel.background put above; it resolves to cDarkBackground.
		UIManager.put("OptionPane.background", UIManager.getColor("Panel.background"));

		UIManager.put("Table.border", newTBorder);
		UIManager.put("Table.background", StarPosTheme.cBackground);
		UIManager.put("Table.mediumBackground", StarPosTheme.cMediumBackground);
		UIManager.put("Table.focusCellBackground", StarPosTheme.cBackground);
		UIManager.put("Table.focusCellForeground", StarPosTheme.cForeground);
		UIManager.put("Table.foreground", StarPosTheme.cForeground);
		UIManager.put("Table.gridColor", StarPosTheme.cDarkBackground);
		UIManager.put("Table.selectionBackground", StarPosTheme.cLightBackground);
		UIManager.put("Table.selectionForeground", StarPosTheme.cForeground);
		UIManager.put("Table.alternateRowColor", Color.RED);

		UIManager.put("TableHeader.background", StarPosTheme.cDarkBackground);
		UIManager.put("TableHeader.foreground", StarPosTheme.cHeaderForeground);

		
		UIManager.put("RadioButton.background", StarPosTheme.cDarkBackground);
		// StarPosRadioButtonIcon casts the component it paints to JRadioButton, so this icon only
		// works on radio buttons.
		UIManager.put("RadioButton.icon", new StarPosRadioButtonIcon());
		UIManager.put("CheckBox.icon", new StarPosCheckBoxIcon());

	
		UIManager.put("TabbedPane.background", StarPosTheme.cDarkBackground);
		UIManager.put("TabbedPane.foreground", StarPosTheme.cLight);
		UIManager.put("TabbedPane.highlight", Color.blue);
		UIManager.put("TabbedPane.shadow", Color.magenta);

		
		UIManager.put("OptionPane.questionIcon", ResourceHelper.getIcon("help.png", true));
		UIManager.put("OptionPane.errorIcon", ResourceHelper.getIcon("stop.png", true));
		UIManager.put("OptionPane.warningIcon", ResourceHelper.getIcon("warning.png", true));
		UIManager.put("OptionPane.informationIcon", ResourceHelper.getIcon("information.png", true));

		UIManager.put("TitledBorder.titleColor", StarPosTheme.cForeground);

		UIManager.put("Separator.background", StarPosTheme.cDarkBackground);
		UIManager.put("Separator.foreground", StarPosTheme.cDarkBackground);

		// Replace the shared etched border used by BorderFactory
		ReflectionUtils.setStaticField(BorderFactory.class, "sharedEtchedBorder",
                new LineBorder(StarPosTheme.cBackground));
	}

	/**
	 * Display name reported for this look and feel.
	 */
	@Override
	public String getName() {
		return "StarPOS";
	}
	
	/**
	 * Loads a TrueType font from the classpath and registers it with the local graphics
	 * environment, which lets later Font constructors find its family by name. It returns true
	 * when loading and registering raise no exception, and false when reading or parsing the font
	 * fails.
	 */
	private static boolean registerFont2(String fontPath) {

		// A path without a leading slash resolves relative to StartPOS's package, and one with a
		// leading slash from the classpath root. Try-with-resources closes the stream on both the
		// success and the failure paths.
		try (InputStream is = StartPOS.class.getResourceAsStream(fontPath)) {
			Font font = Font.createFont(Font.TRUETYPE_FONT, is);
			GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			graphicsEnvironment.registerFont(font);
			return true;
		} catch (IOException | FontFormatException e) {
			return false;
		}
	}

	private static void applyFont(FontUIResource f) {
		applyToMatchingKeys(f, "");
	}

	/**
	 * The suffix match is case-sensitive: "Button.background" and "Table.background" qualify, but
	 * "Table.selectionBackground" does not, since it has no dot before a lowercase "background".
	 */
	private static void applyBackground(Color color) {
		applyToMatchingKeys(color, ".background");
	}

	/**
	 * For example, "Label.foreground" qualifies but "Label.disabledForeground" does not.
	 */
	private static void applyForeground(Color color) {
		applyToMatchingKeys(color, ".foreground");
	}

	// Replaces every default whose key ends with the given suffix
	private static void applyToMatchingKeys(Object newValue, String suffix) {
		// Enumerates the merged defaults, so it visits both the installed look and feel's keys and
		// those added by earlier puts.
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// UIDefaults may hold keys that are not Strings; those are skipped, since no suffix
			// can be tested on them.
			if (!(key instanceof String)) {
				continue;
			}
			String stringKey = (String) key;
			if (!stringKey.endsWith(suffix)) {
				continue;
			}
			// UIManager.get resolves lazy and active entries to their actual object, so the type
			// check below sees the real value; keys mapped to null are skipped.
			Object value = UIManager.get(key);
			if (value == null) {
				continue;
			}
			// only change the value if it is the same type as the one
			// we want to overwrite
			if (!(newValue.getClass().isAssignableFrom(value.getClass()))) {
				continue;
			}
			// Reached only when the current value's class is newValue's class or a subclass of it.
			// For example, a Color newValue replaces a ColorUIResource value, because
			// ColorUIResource extends Color, but a FontUIResource newValue does not replace a
			// plain Font.
			UIManager.put(key, newValue);
		}
	}

}
