/*
 * Serializable event holding a payment id string; the constructor throws NullPointerException on
 * null, so getPaymentId always returns the given value.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class PaymentId implements Serializable {

    @Nonnull
    private final String paymentId;

    public PaymentId(@Nonnull String paymentId) {
        this.paymentId = Objects.requireNonNull(paymentId);
    }

    @Nonnull
    public String getPaymentId() {
        return paymentId;
    }
}
