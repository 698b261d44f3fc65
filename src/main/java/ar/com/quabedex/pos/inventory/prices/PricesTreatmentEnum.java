/*
 * Declares two named price-treatment options, and the enum holds no further behaviour.
 */
package ar.com.quabedex.pos.inventory.prices;

public enum PricesTreatmentEnum {
    PRICE_SELL_BY_ORDER, PRICE_ZERO_NOT_ALLOWED;
}
