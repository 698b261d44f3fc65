/*
 * Every event handler ignores its event and calls setDirty(true), so one instance can be
 * registered at once as the document, action, property-change and table-model listener on an
 * editor's components. Nothing here clears the flag, so the owner has to call setDirty(false) to
 * make it clean again.
 */
package com.telvozo.data.user;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Holds the "unsaved changes" flag of an editor. It is hung on the editor's fields as their
 * listener, so any typing, selection, image or table change marks it dirty; listeners hear every
 * change of the flag.
 */
public class DirtyManager implements DocumentListener, ActionListener, PropertyChangeListener, TableModelListener {

    /**
     * Starts false, so a freshly built editor is clean until its first event.
     */
    private boolean m_bDirty;
    private final EventListenerList listeners = new EventListenerList();

    public DirtyManager() {
        m_bDirty = false;
    }

    public void addDirtyListener(DirtyListener l) {
        listeners.add(DirtyListener.class, l);
    }

    public void removeDirtyListener(DirtyListener l) {
        listeners.remove(DirtyListener.class, l);
    }

    public void setDirty(boolean bValue) {
        // Listeners hear only real changes: typing three characters flips the flag once on the
        // first insertUpdate, and the next two calls notify nobody.
        if (m_bDirty != bValue) {
            m_bDirty = bValue;
            for (DirtyListener l : listeners.getListeners(DirtyListener.class)) {
                l.changedDirty(m_bDirty);
            }
        }
    }

    public boolean isDirty() {
        return m_bDirty;
    }

    /**
     * Document attribute changes count as edits, as well as inserted or removed text.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
        setDirty(true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        setDirty(true);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        setDirty(true);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        setDirty(true);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        setDirty(true);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        setDirty(true);
    }
}
