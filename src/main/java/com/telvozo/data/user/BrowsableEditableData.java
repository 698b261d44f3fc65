/*
 * Abstract base that holds the navigation and edit state of a record browser and its listener
 * registry, while subclasses supply the data, the moves and the insert, update, delete and filter
 * actions through the abstract methods. The two protected fire methods are the only code here that
 * reaches listeners. setState and the fields change silently, so a subclass that moves or changes
 * state has to call the fire methods for listeners to follow.
 */
package com.telvozo.data.user;

import ar.com.quabedex.filter.JPanelFilter;

import com.telvozo.basic.BasicException;
import com.telvozo.data.gui.JTableNavigator;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.event.EventListenerList;

/**
 * A list of records browsed and edited one at a time. It keeps the current index, the state
 * (0 no record, 1 browsing or editing, 2 delete pending, 3 insert pending), the dirty flag of the
 * editor and the listeners told of each move (BrowseListener) and state change (StateListener).
 * Subclasses hold the records and the editor.
 */
public abstract class BrowsableEditableData {

    /**
     * Both listener kinds share one EventListenerList keyed by class, so each fire method reaches
     * only its own kind.
     */
    protected final EventListenerList listeners = new EventListenerList();

    protected DirtyManager m_Dirty;
    protected int m_iState;
    protected int m_iIndex;
    protected boolean m_bIsAdjusting;
    /**
     * Starts true, so the data counts as editable until setEditable(false) is called; nothing in
     * this class reads it.
     */
    protected boolean iseditable = true;

    public void addBrowseListener(BrowseListener l) {
        listeners.add(BrowseListener.class, l);
    }

    public void removeBrowseListener(BrowseListener l) {
        listeners.remove(BrowseListener.class, l);
    }

    public void addStateListener(StateListener l) {
        listeners.add(StateListener.class, l);
    }

    public void removeStateListener(StateListener l) {
        listeners.remove(StateListener.class, l);
    }

    protected void fireUpdateIndex(int iIndex, int iCounter) {
        // getListeners returns a fresh array, so a listener may add or remove listeners while
        // being told without disturbing this loop.
        for (BrowseListener l : listeners.getListeners(BrowseListener.class)) {
            l.updateIndex(iIndex, iCounter);
        }
    }

    protected void fireStateUpdate() {
        // The state is read once through getState(), so an override decides what is reported and
        // every StateListener gets the same value.
        int iState = getState();
        for (StateListener l : listeners.getListeners(StateListener.class)) {
            l.updateState(iState);
        }
    }

    /**
     * The index is only as current as the last move a subclass made; this class never assigns it.
     */
    public int getIndex() {
        return m_iIndex;
    }

    public int getState() {
        return m_iState;
    }

    /**
     * Only stores the value; no StateListener hears of it until fireStateUpdate() is called.
     */
    public void setState(int iState) {
        m_iState = iState;
    }

    public void setEditable(boolean value) {
        iseditable = value;
    }

    public abstract void fireDataBrowse();

    public abstract Object getCurrentElement();

    public abstract int getSizeData();

    public abstract boolean isAdjusting();

    public abstract boolean canLoadData();

    public abstract boolean canInsertData();

    public abstract boolean canDeleteData();

    public abstract void loadData() throws BasicException;

    public abstract void refreshData() throws BasicException;

    public abstract void saveData() throws BasicException;

    public abstract void refreshCurrent();

    public abstract void sort(Comparator c) throws BasicException;

    public abstract int findNext(Finder f) throws BasicException;

    protected abstract void baseMoveTo(int i);

    public abstract void moveTo(int i) throws BasicException;

    public abstract void moveFirst() throws BasicException;

    public abstract void movePrev() throws BasicException;

    public abstract void moveNext() throws BasicException;

    public abstract void moveLast() throws BasicException;

    public abstract void actionLoad() throws BasicException;

    public abstract void actionInsert() throws BasicException;

    public abstract void actionUpdate();

    public abstract void actionDelete() throws BasicException;

    public abstract void actionReloadCurrent(Component c);

    public abstract boolean actionReloadCurrentExt(Component c);

    public abstract boolean actionClosingForm(Component c) throws BasicException;

    public abstract void setFilters(Object paramns);

    public abstract void setActionFilters();

    public abstract void deactivateFilters(boolean action);

    public abstract boolean isActionFilters();

    public abstract void setPanelFilters(JPanelFilter panel_filters);

    public abstract void setNavigator(JTableNavigator navigator);
}
