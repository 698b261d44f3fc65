/*
 * Builds a collapsible touch-style menu group: a vertical panel holds a flat title button above an
 * actions panel, and each added Action becomes a tall, left-aligned button stacked in that panel.
 * Clicking the title toggles the actions panel, folding the group down to its title.
 */
package ar.com.quabedex.menu.touch;

import ar.com.quabedex.menu.MainMenu;

import com.telvozo.beans.JFlowPanel;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class TouchMenuGroup implements MainMenu.MenuGroup {

	private final Container panel;
	private final JButton titleButton;
	private final Container actionsPanel;
	
	public TouchMenuGroup() {
		panel = new Panel();
		// The page axis stacks the title above the actions; BoxLayout also keeps each child within
		// its maximum size.
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		titleButton = new JButton();
		titleButton.setFocusable(false);
		actionsPanel = new JFlowPanel();
		actionsPanel.setLayout(new BoxLayout(actionsPanel, BoxLayout.PAGE_AXIS));

		// UIManager.getColor returns null when the key is unset, and a null background is then
		// taken from the parent.
		panel.setBackground(UIManager.getColor("StarPOS.Panel.background"));
		actionsPanel.setBackground(UIManager.getColor("StarPOS.Panel.background"));
		
		// clicking the title collapses or expands the group's actions
		titleButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				actionsPanel.setVisible(!actionsPanel.isVisible());
			}
		});
		// Width stays between 140 and 170 pixels and height near 20, so a long title never widens
		// the button past 170.
		titleButton.setMinimumSize(new Dimension(140, 18));
		titleButton.setPreferredSize(new Dimension(140, 20));
		titleButton.setMaximumSize(new Dimension(170, 20));
		titleButton.setHorizontalAlignment(SwingConstants.LEFT);
		titleButton.setFocusPainted(false);
		titleButton.setMargin(new Insets(0, 0, 0, 0));
		// With no fill, border or opacity, the title button paints only its text, so it reads as a
		// heading over the panel.
		titleButton.setContentAreaFilled(false);
		titleButton.setBorderPainted(false);
		titleButton.setOpaque(false);
		
		panel.add(titleButton);
		panel.add(actionsPanel);
	}
	@Override
	public void applyComponentOrientation(ComponentOrientation o) {
		panel.applyComponentOrientation(o);
	}
	@Override
	public void setTitle(String title) {
		titleButton.setText(title);
		
	}

	@Override
	public Component addAction(Action action) {
		JButton actionButton = new JButton();
		actionButton.setAction(action);
		// Height is fixed at 35 pixels while width ranges from 140 to 200, giving each action a
		// large touch target.
		actionButton.setMinimumSize(new Dimension(140, 35));
		actionButton.setPreferredSize(new Dimension(152, 35));
		actionButton.setMaximumSize(new Dimension(200, 35));
		actionButton.setMargin(new Insets(0, 2, 0, 0));
		
		actionButton.setHorizontalAlignment(SwingConstants.LEFT);
		actionButton.setBackground(UIManager.getColor("StarPOS.Button.background"));
		actionButton.setBorder(UIManager.getBorder("StarPOS.Button.border"));
		actionsPanel.add(actionButton);
		return actionButton;
	}
	@Override
	public Component getComponent() {
		return panel;
	}

}
