package com.telvozo.data.user;

import java.util.EventListener;

/**
 * Told by a DirtyManager each time its dirty flag changes.
 */
public interface DirtyListener extends EventListener {

    public void changedDirty(boolean bDirty);
}
