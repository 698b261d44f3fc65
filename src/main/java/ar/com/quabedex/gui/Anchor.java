package ar.com.quabedex.gui;

/**
 * Side of a popup where an embedded component is placed.
 */
public enum Anchor {
    NORTH, SOUTH
}
