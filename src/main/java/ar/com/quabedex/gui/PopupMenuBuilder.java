package ar.com.quabedex.gui;

import javax.swing.JPopupMenu;

/**
 * A simple function to convert instances of T into PopupMenus
 *
 * @param <T> The model to convert to PopupMenu.
 */
public interface PopupMenuBuilder<T> {
    /**
     * Builds the PopupMenu from the received model.
     *
     * @param model Any model to build the PopupMenu.
     * @return A PopupMenu.
     */
    JPopupMenu buildPopupMenu(T model);
}
