package ar.com.quabedex.gui;

import java.util.EventListener;

/**
 * Triggered when all the items of a {@link JList} are either checked or unchecked (as needed).
 */
public interface ListCheckListener extends EventListener {

    /**
     * Triggered when a {@link JList} checker unchecks all the items as intended.
     *
     * @param event {@link ListEvent}.
     */
    void removeCheck(ListEvent event);

    /**
     * Triggered when a {@link JList} checker checks all the items as intended.
     *
     * @param event {@link ListEvent}.
     */
    void addCheck(ListEvent event);
}
