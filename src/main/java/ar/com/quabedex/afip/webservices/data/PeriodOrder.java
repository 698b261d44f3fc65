/*
 * Immutable pair of a period and an order, stored as primitives, unlike the nullable boxed fields
 * of Caea.
 */
package ar.com.quabedex.afip.webservices.data;

public class PeriodOrder {

    private final int period;
    private final short order;

    public PeriodOrder(int period, short order) {
        this.period = period;
        this.order = order;
    }

    public int getPeriod() {
        return period;
    }

    public short getOrder() {
        return order;
    }
}
