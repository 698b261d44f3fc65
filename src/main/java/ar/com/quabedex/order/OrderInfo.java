/*
 * Serializable holder of two perception amounts, set once in the constructor; both are boxed
 * Doubles, so either can be null.
 */
package ar.com.quabedex.order;

import java.io.Serializable;

/**
 * Perception amounts an order carries for a ticket.
 */
public class OrderInfo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private Double perception_taxes;
    private Double perception_gross_income;

    public OrderInfo(Double perception_taxes, Double perception_gross_income) {
        this.perception_taxes = perception_taxes;
        this.perception_gross_income = perception_gross_income;
    }

    public Double getPerception_taxes() {
        return perception_taxes;
    }

    public Double getPerception_gross_income() {
        return perception_gross_income;
    }
}
