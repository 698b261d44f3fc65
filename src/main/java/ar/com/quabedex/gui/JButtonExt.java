/*
 * Swing button styled for the application. Every constructor funnels into the five-argument one,
 * which applies a themed background, optional text and an optional icon built from a glyph code by
 * AppUtils.getIconFromUnicode. Text and tooltip strings pass through AppUtils.resolveMessage
 * before they reach JButton. Setting a tooltip on a button that has none also installs a
 * mouse-motion listener, which drives the shared ToolTipManager from the button's enabled state.
 */
package ar.com.quabedex.gui;

import ar.com.beldelix.AppUtils;

import com.google.common.base.Strings;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class JButtonExt extends JButton {
	/**
	 * Applies the default styling first, so that setAction can then take the text, icon and other
	 * properties from the Action.
	 */
	public JButtonExt(Action action) {
		this();
		setAction(action);
	}

	public JButtonExt() {
		this("", null, 0, "", false);
	}

	public JButtonExt(String unicode) {
		this(unicode, null, 0, "", false);
	}

	public JButtonExt(String unicode, boolean useSolidFont) {
		this(unicode, null, 0, "", useSolidFont);
	}

	public JButtonExt(String unicode, Color iconColor) {
		this(unicode, iconColor, 0, "", false);
	}

	public JButtonExt(String unicode, Color iconColor, boolean useSolidFont) {
		this(unicode, iconColor, 0, "", useSolidFont);
	}

	public JButtonExt(String unicode, String text) {
		this(unicode, null, 0, text, false);
	}

	public JButtonExt(String unicode, String text, boolean useSolidFond) {
		this(unicode, null, 0, text, useSolidFond);
	}

	public JButtonExt(String unicode, int iconSize, String text, boolean useSolidFond) {
		this(unicode, null, iconSize, text, useSolidFond);
	}

	public JButtonExt(String unicode, int iconSize) {
		this(unicode, null, iconSize, "", false);
	}

	public JButtonExt(String unicode, int iconSize, String text) {
		this(unicode, null, iconSize, text);
	}

	public JButtonExt(String unicode, int iconSize, boolean useSolidFont) {
		this(unicode, null, iconSize, "", useSolidFont);
	}

	public JButtonExt(String unicode, Color iconColor, String text) {
		this(unicode, iconColor, 0, text, false);
	}

	public JButtonExt(String unicode, Color iconColor, int iconSize) {
		this(unicode, iconColor, iconSize, "", false);
	}

	public JButtonExt(String unicode, Color iconColor, int iconSize, String text) {
		this(unicode, iconColor, iconSize, text, false);
	}

	public JButtonExt(String unicode, Color iconColor, int iconSize, String text, boolean useSolidFont) {
		super();

		// Only buttons built with an icon size of zero get this margin of 6 pixels vertically and
		// 13 horizontally.
		if (iconSize == 0)
			setMargin(new Insets(6, 13, 6, 13));

		setBackground(UIManager.getColor("StarPOS.Button.darkbackground"));

		if (!Strings.isNullOrEmpty(text))
			setText(text);

		if (!Strings.isNullOrEmpty(unicode)) {
			// A failure to build the icon is swallowed, so the button is still created, just
			// without an icon.
			try {
				setIconFromUnicode(unicode, iconColor, iconSize, useSolidFont);
			} catch (Exception e) {
			}
		}
	}

	public void setIconFromUnicode(String unicode) {
		setIconFromUnicode(unicode, null, 0, false);
	}

	public void setIconFromUnicode(String unicode, boolean useSolidFont) {
		setIconFromUnicode(unicode, null, 0, useSolidFont);
	}

	public void setIconFromUnicode(String unicode, int iconSize) {
		setIconFromUnicode(unicode, null, iconSize, false);
	}

	public void setIconFromUnicode(String unicode, int iconSize, boolean useSolidFont) {
		setIconFromUnicode(unicode, null, iconSize, useSolidFont);
	}

	public void setIconFromUnicode(String unicode, Color iconColor, int iconSize, boolean useSolidFont) {
		Icon icon = AppUtils.getIconFromUnicode(unicode, iconColor, iconSize, useSolidFont);
		setIcon(icon);
		revalidate();
		repaint();
	}

	@Override
	public void setText(String text) {
		super.setText(AppUtils.resolveMessage(text));
	}

	@Override
	public void setToolTipText(String text) {
		// The listener is added only while the button has no tooltip, so replacing an existing
		// tooltip does not stack listeners; clearing the tooltip and setting it again adds another
		// one.
		if (Strings.isNullOrEmpty(getToolTipText())) {
			super.setToolTipText(AppUtils.resolveMessage(text));
			ToolTipManager toolTipManager = ToolTipManager.sharedInstance();

			addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseMoved(MouseEvent e) {
					// The ToolTipManager instance is shared by every component, so moving over a
					// disabled button turns tooltips off everywhere. They come back, with a
					// 60-second dismiss delay, only after a mouse move over an enabled button of
					// this class.
					JButtonExt source = (JButtonExt) e.getSource();

					if (source.isEnabled()) {
						toolTipManager.setDismissDelay(60000);
						toolTipManager.setEnabled(true);
					} else
						toolTipManager.setEnabled(false);
				}
			});
		} else
			super.setToolTipText(AppUtils.resolveMessage(text));
	}

	@Override
	public void setFocusable(boolean focusable) {
		// Keeps the focus ring, keyboard focusability and click-to-focus in step with a single
		// flag.
		setFocusPainted(focusable);
		super.setFocusable(focusable);
		setRequestFocusEnabled(focusable);
	}

	/**
	 * Makes the button non-focusable and borderless, and gives it the panel
	 * background.
	 */
	public void applyUIButtonStyle() {
		setFocusable(false);
		setBackground(UIManager.getColor("StarPOS.Panel.darkbackground"));
		setBorder(null);
	}
}
