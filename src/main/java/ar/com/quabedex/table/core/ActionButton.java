package ar.com.quabedex.table.core;

import java.util.List;

import javax.swing.Icon;

/**
 *
 * Representa de manera abstracta un botón que tiene nombre,
 * un icono y un modo ({@link ActionModes}) en el que esta diponible.
 *
 */
public interface ActionButton {

    Icon getIcon();

    /**
     * ActionButtons derives this from the constant name in lower case.
     */
    String getName();

    List<ActionButton> getList();

    ActionModes getMode();

}
