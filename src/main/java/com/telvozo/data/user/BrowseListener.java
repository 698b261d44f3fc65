package com.telvozo.data.user;

import java.util.EventListener;

/**
 * Told the current index and the row count each time a BrowsableEditableData moves.
 */
public interface BrowseListener extends EventListener {

    public void updateIndex(int iIndex, int iCounter);
}
