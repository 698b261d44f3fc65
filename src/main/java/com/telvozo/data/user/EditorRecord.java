package com.telvozo.data.user;

import com.telvozo.basic.BasicException;

import java.awt.Component;

/**
 * The editor of one record, driven by a BrowsableEditableData: it shows no record (EOF), a new
 * one, one to delete or one to edit, and builds the record back with createValue().
 */
public interface EditorRecord extends EditorCreator {

    public void writeValueEOF();

    public void writeValueInsert();

    public void writeValueDelete(Object value);

    public void writeValueEdit(Object value);

    public Component getComponent();

    public void refresh();

    /**
     * Called when the screen that holds the editor opens; most editors need nothing.
     */
    public default void activate() throws BasicException {
    }
}
