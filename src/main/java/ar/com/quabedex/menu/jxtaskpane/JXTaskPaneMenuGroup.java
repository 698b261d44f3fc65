/*
 * Wraps a SwingX task pane as a menu group: the pane starts hidden and cannot take focus, and
 * adding an action appends an item for it and then shows the pane.
 */
package ar.com.quabedex.menu.jxtaskpane;

import ar.com.quabedex.menu.MainMenu;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.Action;

import org.jdesktop.swingx.JXTaskPane;

public class JXTaskPaneMenuGroup implements MainMenu.MenuGroup {
	
	private final JXTaskPane taskPane = new JXTaskPane();

	public JXTaskPaneMenuGroup() {
		taskPane.setFocusable(false);
		taskPane.setRequestFocusEnabled(false);
		// Stays hidden until the first addAction, so a group that never receives an action never
		// appears in the menu.
		taskPane.setVisible(false);
	}

	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		taskPane.applyComponentOrientation(o);

	}

	@Override
	public void setTitle(String title) {
		taskPane.setTitle(title);
	}

	@Override
	public Component addAction(Action action) {
		Component component = taskPane.add(action);
		taskPane.setVisible(true);
		return component;
	}

	@Override
	public Component getComponent() {
		return taskPane;
	}

}
