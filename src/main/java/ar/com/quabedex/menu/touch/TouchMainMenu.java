/*
 * Implements the main menu as a vertical Box: each group component is appended below the previous
 * one, and orientation applies to the box and everything inside it.
 */
package ar.com.quabedex.menu.touch;

import ar.com.quabedex.menu.MainMenu;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;

import javax.swing.Box;

public class TouchMainMenu implements MainMenu {
	
	private final Container verticalBox = Box.createVerticalBox();
	
	@Override
	public Component getComponent() {
		return verticalBox;
	}
	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		verticalBox.applyComponentOrientation(o);
		
	}
	@Override
	public void addGroup(Component menuGroup) {
		verticalBox.add(menuGroup);
	}
}
