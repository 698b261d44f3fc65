/*
 * Implements the main menu over one SwingX task-pane container: each group component is added to
 * it as a child, and orientation changes pass to the container and its descendants.
 */
package ar.com.quabedex.menu.jxtaskpane;

import ar.com.quabedex.menu.MainMenu;

import java.awt.Component;
import java.awt.ComponentOrientation;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class JXTaskPaneMainMenu implements MainMenu {
	
	private final JXTaskPaneContainer taskPaneContainer = new JXTaskPaneContainer();

	@Override
	public Component getComponent() {
		return taskPaneContainer;
	}
	
	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		taskPaneContainer.applyComponentOrientation(o);
	}
	
	@Override
	public void addGroup(Component menuGroup) {
		taskPaneContainer.add(menuGroup);
	}

}
