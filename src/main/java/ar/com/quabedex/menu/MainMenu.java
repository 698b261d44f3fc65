/*
 * Defines a main menu that holds groups of Actions; each group has a title and exposes a
 * component, the kind of value addGroup takes.
 */
package ar.com.quabedex.menu;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.Action;

public interface MainMenu {
	
	Component getComponent();

	void addGroup(Component menuGroup);

	void applyComponentOrientation(ComponentOrientation o);
	
	interface MenuGroup {

		void applyComponentOrientation(ComponentOrientation o);

		void setTitle(String title);

		Component addAction(Action actionClients);

		Component getComponent();

	}

}
