package com.telvozo.data.user;

import java.util.EventListener;

/**
 * Told the state of a BrowsableEditableData (0 none, 1 edit, 2 delete, 3 insert) when it changes.
 */
public interface StateListener extends EventListener {

    public void updateState(int iState);
}
