/*
 * Serializable event holding an order id string; the constructor rejects null with
 * NullPointerException, so getOrderId never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class OrderId implements Serializable {

    @Nonnull
    private final String orderId;

    public OrderId(@Nonnull String orderId) {
        this.orderId = Objects.requireNonNull(orderId);
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }
}
