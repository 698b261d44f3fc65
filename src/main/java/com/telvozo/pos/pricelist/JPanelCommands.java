/*
 * A left-aligned row of seven icon buttons that turns any button press into one ActionEvent for
 * the panel's own listeners. The constructor builds the buttons, gives each an accessible name
 * from the public constants, and attaches a PressedAction to every JButton child. fireActionEvent
 * then uses that accessible name as the action command, so listeners tell buttons apart by a
 * command string such as "next" rather than by source object. Listeners live in an
 * EventListenerList and are registered through the second constructor or addActionListener.
 */
package com.telvozo.pos.pricelist;

import ar.com.quabedex.swing.lookandfeel.ResourceHelper;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.EventListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class JPanelCommands extends JPanel {
    
    /**
     * These are the action commands carried by fired events. They are read when the constructor
     * runs, so a change made afterwards leaves existing buttons' names as they were.
     */
    public static String FIRST = "first";
    public static String LAST = "last";
    public static String LOAD = "load";
    public static String NEXT = "next";
    public static String PREVIOUS = "previous";
    public static String SAVE = "save";
    public static String ZOOM = "zoom";
    
    private EventListenerList listeners = new EventListenerList();
    
    /**
     * Binds one button to the panel so its press is re-fired as a panel event with that button as
     * source.
     */
    private class PressedAction implements ActionListener {
        
        private JButton button;
        
        public PressedAction(JButton button) {
            this.button = button;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            fireActionEvent(button);
        }
    }
    
    /** Creates new form JPanelCommands */
    public JPanelCommands() {
        initButtons();
        
        // Runs after initButtons, so these names replace the "SAVE" and "ZOOM" set there; the save
        // and zoom buttons end with the lowercase commands "save" and "zoom".
        button_first.getAccessibleContext().setAccessibleName(FIRST);
        button_last.getAccessibleContext().setAccessibleName(LAST);
        button_load.getAccessibleContext().setAccessibleName(LOAD);
        button_next.getAccessibleContext().setAccessibleName(NEXT);
        button_previous.getAccessibleContext().setAccessibleName(PREVIOUS);
        button_save.getAccessibleContext().setAccessibleName(SAVE);
        button_zoom.getAccessibleContext().setAccessibleName(ZOOM);
        
        // All seven buttons are direct children once initButtons returns, so each gets exactly one
        // PressedAction; a JButton added later is not wired.
        for(Component component : getComponents()) {
            if (component instanceof JButton) {
                JButton button = (JButton)component;
                button.addActionListener(new PressedAction(button));
            }
        }
    }
    
    /**
     * Same as the no-argument constructor, then registers the given listener.
     */
    public JPanelCommands(ActionListener actionListenter) {
        this();
        addActionListener(actionListenter);
    }
    
    public void addActionListener(ActionListener l) {
        listeners.add(ActionListener.class, l);
    }
    
    public void removeActionListener(ActionListener l) {
        listeners.remove(ActionListener.class, l);
    }
    
    private void fireActionEvent(JButton source) {
        
        // getListeners returns a fresh array, so a listener added or removed during dispatch does
        // not change this pass.
        EventListener[] l = listeners.getListeners(ActionListener.class);
        ActionEvent e = null;

        for (int i = 0; i < l.length; i++) {
            // The event is built only once a listener exists and is then shared by all listeners
            // of this press; pressing button_previous delivers the command "previous".
            if (e == null) {
                e = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, source.getAccessibleContext().getAccessibleName()); 
            }
            ((ActionListener) l[i]).actionPerformed(e);
        }
    }
    
    /**
     * Resource URL of the zoom icon last set by toggleZoomIcon; null until its first call.
     */
    private URL url = null;
    private JButton button_first;
    private JButton button_last;
    private JButton button_load;
    private JButton button_next;
    private JButton button_previous;
    private JButton button_save;
    private JButton button_zoom;
  
    /**
     * Creates and adds the buttons, and the add order sets their left-to-right order on screen.
     * Each button is made non-focusable so pressing it does not take keyboard focus from other
     * components. Each also gets an 8 pixel top and bottom and a 14 pixel left and right margin.
     */
    private void initButtons() {
        button_first = new JButton();
        button_previous = new JButton();
        button_next = new JButton();
        button_last = new JButton();
        button_load = new JButton();
        button_save = new JButton();
        button_zoom = new JButton();
        
        setLayout(new FlowLayout(FlowLayout.LEFT));
        
        button_first.setIcon(ResourceHelper.getIcon("2uparrow.png"));
        button_first.setToolTipText("");
        button_first.setFocusPainted(false);
        button_first.setFocusable(false);
        button_first.setMargin(new Insets(8, 14, 8, 14));
        button_first.setRequestFocusEnabled(false);
        add(button_first);
        
        button_previous.setIcon(ResourceHelper.getIcon("1uparrow.png"));
        button_previous.setToolTipText("");
        button_previous.setFocusPainted(false);
        button_previous.setFocusable(false);
        button_previous.setMargin(new Insets(8, 14, 8, 14));
        button_previous.setRequestFocusEnabled(false);
        add(button_previous);
        
        button_next.setIcon(ResourceHelper.getIcon("1downarrow.png"));
        button_next.setToolTipText("");
        button_next.setFocusPainted(false);
        button_next.setFocusable(false);
        button_next.setMargin(new Insets(8, 14, 8, 14));
        button_next.setRequestFocusEnabled(false);
        add(button_next);
        
        button_last.setIcon(ResourceHelper.getIcon("2downarrow.png"));
        button_last.setToolTipText("");
        button_last.setFocusPainted(false);
        button_last.setFocusable(false);
        button_last.setMargin(new Insets(8, 14, 8, 14));
        button_last.setRequestFocusEnabled(false);
        add(button_last);
        
        button_load.setIcon(ResourceHelper.getIcon("reload.png"));
        button_load.setToolTipText("");
        button_load.setFocusPainted(false);
        button_load.setFocusable(false);
        button_load.setMargin(new Insets(8, 14, 8, 14));
        button_load.setRequestFocusEnabled(false);
        add(button_load);
        
        button_save.setIcon(ResourceHelper.getIcon("filesave.png"));
        button_save.setToolTipText("");
        button_save.setFocusPainted(false);
        button_save.setFocusable(false);
        button_save.setMargin(new Insets(8, 14, 8, 14));
        button_save.setRequestFocusEnabled(false);
        add(button_save);
        button_save.getAccessibleContext().setAccessibleName("SAVE");
        
        button_zoom.setIcon(ResourceHelper.getIcon("viewmag-.png"));
        button_zoom.setToolTipText("");
        button_zoom.setFocusPainted(false);
        button_zoom.setFocusable(false);
        button_zoom.setMargin(new Insets(8, 14, 8, 14));
        button_zoom.setRequestFocusEnabled(false);
        add(button_zoom);
        button_zoom.getAccessibleContext().setAccessibleName("ZOOM");
	   
	}
    
		/**
		 * Flips the zoom icon between viewmag- and viewmag+ by checking the path of the last URL.
		 * The first call loads viewmag-, the same image initButtons set, so the visible icon first
		 * changes on the second call, to viewmag+, and alternates after that.
		 */
		private void toggleZoomIcon(java.awt.event.ActionEvent evt) {
			if (url == null) {
				url = getClass().getResource(ResourceHelper.pathImages() +"viewmag-.png");
			} else 
				if (url.getPath().contains("viewmag-.png")){
					url = getClass().getResource(ResourceHelper.pathImages() +"viewmag+.png");
				} else {
					url = getClass().getResource(ResourceHelper.pathImages() +"viewmag-.png");
				}
	    button_zoom.setIcon(new ImageIcon(url));
		}
    
}
