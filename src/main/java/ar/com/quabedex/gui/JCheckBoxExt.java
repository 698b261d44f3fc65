/*
 * Check box that draws its box as glyph icons instead of the look-and-feel indicator, switching
 * between plain, focused and hover variants. Focus, mouse and action listeners update two flags
 * and call updateIcon, which picks the icon from those flags plus the selection state. The icons
 * are built in field initialisers, which run before the constructor body, so they already exist
 * when the constructor first sets one.
 */
package ar.com.quabedex.gui;

import ar.com.beldelix.AppUtils;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

@SuppressWarnings("serial")
public class JCheckBoxExt extends JCheckBox {
	private boolean isFocused;
	private boolean isMouseOver;
	/**
	 * Base icon size; the hover variants are built 2 larger, at 37.
	 */
	private final int ICON_SIZE = 35;
	Icon selectedIcon = AppUtils.getIconFromUnicode("f14a", null, ICON_SIZE, false);
	Icon selectedFocusedIcon = AppUtils.getIconFromUnicode("f14a", UIManager.getDefaults().getColor("TextField.selectionBackground"), ICON_SIZE, false);
	Icon selectedMouseOverIcon = AppUtils.getIconFromUnicode("f14a", null, ICON_SIZE + 2, false);
	Icon selectedMouseOverFocusedIcon = AppUtils.getIconFromUnicode("f14a", UIManager.getDefaults().getColor("TextField.selectionBackground"), ICON_SIZE + 2, false);
	Icon deselectedIcon = AppUtils.getIconFromUnicode("f0c8", null, ICON_SIZE, false);
	Icon deselectedFocusedIcon = AppUtils.getIconFromUnicode("f0c8", UIManager.getDefaults().getColor("TextField.selectionBackground"), ICON_SIZE, false);
	Icon deselectedMouseOverIcon = AppUtils.getIconFromUnicode("f0c8", null, ICON_SIZE + 2, false);

	public JCheckBoxExt() {
		setIcon(isSelected() ? selectedIcon : deselectedIcon);
		addActionListener(e -> {
			updateIcon();
		});
		addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				setFocused(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setFocused(false);
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				setMouseOver(true);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				setMouseOver(false);
			}
		});

		updateIcon();
	}

	/**
	 * Chooses by priority: focus first, then hover, then plain. A focused unselected box shows the
	 * focused icon whether or not the mouse is over it, and an invisible or disabled box always
	 * shows the plain icon.
	 */
	private void updateIcon() {
		if (isVisible() && isEnabled()) {
			if (isFocused) {
				setIcon(isSelected() ? (isMouseOver ? selectedMouseOverFocusedIcon : selectedFocusedIcon) : deselectedFocusedIcon);
			} else if (isMouseOver) {
				setIcon(isSelected() ? selectedMouseOverIcon : deselectedMouseOverIcon);
			} else {
				setIcon(isSelected() ? selectedIcon : deselectedIcon);
			}
		} else {
			setIcon(isSelected() ? selectedIcon : deselectedIcon);
		}

		revalidate();
		repaint();
	}

	public boolean isFocused() {
		return isFocused;
	}

	public void setFocused(boolean hasFocus) {
		this.isFocused = hasFocus;
		updateIcon();
	}

	private void setMouseOver(boolean isMouseOver) {
		this.isMouseOver = isMouseOver;
		updateIcon();
	}

	@Override
	public void setSelected(boolean selected) {
		// Sets the plain icon directly, ignoring focus and hover, until the next focus, mouse or
		// click event calls updateIcon.
		setIcon(selected ? selectedIcon : deselectedIcon);
		super.setSelected(selected);
		revalidate();
		repaint();
	}
}
