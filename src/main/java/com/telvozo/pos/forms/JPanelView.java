package com.telvozo.pos.forms;

import com.telvozo.basic.BasicException;

import javax.swing.JComponent;

/**
 * A task shown in the main window. deactivate returning false keeps the task on screen.
 */
public interface JPanelView {

    public String getTitle();

    public void activate() throws BasicException;

    public boolean deactivate();

    public JComponent getComponent();
}
