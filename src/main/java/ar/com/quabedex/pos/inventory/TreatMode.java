/*
 * Four named modes with no fields or behavior of their own.
 */
package ar.com.quabedex.pos.inventory;

public enum TreatMode {
    ALL,
    CURRENT,
    INVERT,
    NONE
}
