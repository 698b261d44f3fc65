/*
 * Pairs a Swing component with an Anchor position, which falls back to SOUTH whenever none or null
 * is supplied, through either the one-argument constructor or setAnchor.
 */
package ar.com.quabedex.gui;

import javax.swing.JComponent;

public class EmbeddedComponent {
	private Anchor anchor;
	private JComponent component;

	public EmbeddedComponent(JComponent component) {
		this(component, Anchor.SOUTH);
	}

	public EmbeddedComponent(JComponent component, Anchor anchor) {
		setAnchor(anchor);

		this.component = component;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(Anchor anchor) {
		if (anchor == null)
			anchor = Anchor.SOUTH;

		this.anchor = anchor;
	}

	public JComponent getComponent() {
		return component;
	}
}
