/*
 * Wraps one editor component in a BorderLayout panel: the editor fills the center, a hidden red
 * error label sits at the bottom, and a button can be added at the right edge. Showing or hiding
 * the error changes the panel's preferred height by the label's height. The base height is taller
 * for image editors, text areas and scroll panes. Enabling or disabling the panel carries through
 * to the editor and the button.
 */
package ar.com.quabedex.data.user;

import ar.com.quabedex.gui.JButtonExt;
import ar.com.quabedex.gui.JTextAreaExt;

import com.google.common.base.Strings;
import com.telvozo.data.gui.JImageEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * Custom JPanel to group a field editor component with JButton and other elements.
 *
 */
public class JPanelEditorField extends JPanel {

	private JComponent mainComponent;
	private JButtonExt extraButton;
	private JLabel errorLabel;

	/**
	 * Width given to the error label and to the panel's preferred width.
	 */
	private final int defaultPanelWidth;
	/**
	 * Row height for ordinary editors, also given to the extra button and its separator.
	 */
	private final int defaultPanelHeight;
	/**
	 * Base height used in place of the row height for image editors, text areas and scroll panes.
	 */
	private final int largerPanelHeight;
	private final int DEFAULT_ERROR_LABEL_HEIGHT = 17;
	private final Color DEFAULT_ERROR_LABEL_COLOR = new Color(200, 0, 0);

	public JPanelEditorField(@Nonnull JComponent mainComponent) {
		// Defaults: 260 wide, 28 tall rows, 210 for tall editors.
		this(mainComponent, 260, 28, 210);
	}

	public JPanelEditorField(@Nonnull JComponent mainComponent, int defaultPanelWidth, int defaultPanelHeight,
			int largerPanelHeight) {
		this.mainComponent = mainComponent;
		this.defaultPanelWidth = defaultPanelWidth;
		this.defaultPanelHeight = defaultPanelHeight;
		this.largerPanelHeight = largerPanelHeight;
		buildLayout();
	}

	private void buildLayout() {
		this.setLayout(new BorderLayout());
		this.errorLabel = new JLabel();
		this.errorLabel.setVisible(false);
		this.errorLabel.setFont(new Font(this.errorLabel.getName(), Font.BOLD, 11));
		this.errorLabel.setForeground(DEFAULT_ERROR_LABEL_COLOR);
		this.errorLabel.setPreferredSize(new Dimension(this.defaultPanelWidth, DEFAULT_ERROR_LABEL_HEIGHT));

		this.add(this.mainComponent, BorderLayout.CENTER);
		this.add(this.errorLabel, BorderLayout.PAGE_END);
		this.revalidate();
		this.repaint();
	}

	public JComponent getMainComponent() {
		if (this.mainComponent instanceof JScrollPane) {
			// A scroll pane is taken to wrap a JTextAreaExt, and that inner text area is returned;
			// any other view in the viewport throws ClassCastException.
			return (JTextAreaExt) ((JScrollPane) this.mainComponent).getViewport().getView();
		} else {
			return this.mainComponent;
		}
	}

	public void setMainComponent(JComponent newComponent) {
		// Removes the old editor first so it is no longer a child of the panel when the new one
		// takes the center.
		this.remove(this.mainComponent);
		this.mainComponent = newComponent;
		this.add(this.mainComponent, BorderLayout.CENTER);
		this.revalidate();
		this.repaint();
	}

	public JButtonExt getExtraButton() {
		return extraButton;
	}

	public void addExtraButton(String unicode) {
		addExtraButton(unicode, null, true, null);
	}

	public void addExtraButton(ActionListener listener) {
		addExtraButton(null, null, true, listener);
	}

	public void addExtraButton(String unicode, ActionListener listener) {
		addExtraButton(unicode, null, true, listener);
	}

	public void addExtraButton(String unicode, String toolTip) {
		addExtraButton(unicode, toolTip, true, null);
	}

	public void addExtraButton(String unicode, String toolTip, boolean startEnabled) {
		addExtraButton(unicode, toolTip, startEnabled, null);
	}

	public void addExtraButton(String unicode, boolean startEnabled, ActionListener listener) {
		addExtraButton(unicode, null, startEnabled, listener);
	}

	public void addExtraButton(String unicode, String toolTip, ActionListener listener) {
		addExtraButton(unicode, toolTip, true, listener);
	}

	public void addExtraButton(String unicode, String toolTip, boolean startEnabled, ActionListener listener) {
		// The button is 40 wide; with no unicode text it shows three dots instead.
		JButtonExt extraButton = new JButtonExt(unicode, 40, unicode == null ? "..." : "");
		extraButton.setPreferredSize(new Dimension(40, this.defaultPanelHeight));
		if (!Strings.isNullOrEmpty(toolTip)) {
			extraButton.setToolTipText(toolTip);
		}
		if (listener != null) {
			extraButton.addActionListener(listener);
		}
		extraButton.setEnabled(startEnabled);
		this.addExtraButton(extraButton);
	}

	public void addExtraButton(JButtonExt extraButton) {
		// The field keeps only the latest button, which getExtraButton and setEnabled use.
		this.extraButton = extraButton;
		JPanel buttonsPanel = new JPanel(new BorderLayout());
		JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		separator.setPreferredSize(new Dimension(3, this.defaultPanelHeight));
		buttonsPanel.add(separator, BorderLayout.LINE_START);
		// Placing the button at NORTH of an inner panel keeps it at its preferred height at the
		// top instead of stretched to the panel's height.
		JPanel dummyPanelToTopAlign = new JPanel(new BorderLayout());
		dummyPanelToTopAlign.add(this.extraButton, BorderLayout.NORTH);
		buttonsPanel.add(dummyPanelToTopAlign, BorderLayout.LINE_END);
		this.add(buttonsPanel, BorderLayout.LINE_END);
		this.revalidate();
		this.repaint();
	}

	public JLabel getErrorLabel() {
		return this.errorLabel;
	}

	public void setErrorLabel(String message) {
		this.errorLabel.setText(message);
	}

	public void enableDisableErrorLabel(boolean condition) {
		this.errorLabel.setVisible(condition);
		if (condition) {
			// For example, a 28 tall text field grows to 45 and a text area to 227; hiding the
			// label sets the height back to 28 or 210.
			this.setPreferredSize(new Dimension(this.defaultPanelWidth, currentPanelHeight() + DEFAULT_ERROR_LABEL_HEIGHT));
		} else {
			this.setPreferredSize(new Dimension(this.defaultPanelWidth, currentPanelHeight()));
		}
		this.revalidate();
		this.repaint();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Null checks cover the optional button and an absent editor; each part is changed only
		// when its state differs from the one requested.
		if (this.mainComponent != null) {
			if (this.mainComponent.isEnabled() != enabled) {
				this.mainComponent.setEnabled(enabled);
			}
		}
		if (this.extraButton != null) {
			if (this.extraButton.isEnabled() != enabled) {
				this.extraButton.setEnabled(enabled);
			}
		}
		if (this.isEnabled() != enabled) {
			super.setEnabled(enabled);
		}
	}

	/**
	 * Picks the base height from the editor's class; a JScrollPane counts as tall whatever it
	 * wraps.
	 */
	private int currentPanelHeight() {
		return this.mainComponent instanceof JImageEditor || this.mainComponent instanceof JTextAreaExt
				|| this.mainComponent instanceof JScrollPane ? this.largerPanelHeight : this.defaultPanelHeight;
	}
}
