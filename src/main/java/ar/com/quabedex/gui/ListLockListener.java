package ar.com.quabedex.gui;

import java.util.EventListener;

/**
 * Triggered when all the items of a {@link JList} are either locked or unlocked (as needed).
 */
public interface ListLockListener extends EventListener {

    /**
     * Triggered when a {@link JList} locker locks all the items as intended.
     *
     * @param event {@link ListEvent}.
     */
    void addLock(ListEvent event);

    /**
     * Triggered when a {@link JList} locker unlocks all the items as intended.
     *
     * @param event {@link ListEvent}.
     */
    void removeLock(ListEvent event);

}
