/*
 * Current user, showing or running tasks by class name, and the last shown view.
 */
package com.telvozo.pos.forms;

public interface AppUserView {
    
    public final static String ACTION_TASKNAME = "taskname";

    public AppUser getUser();

    public void showTask(String classname);
    public void executeTask(String classname);
    public JPanelView getLastView();
}
