/*
 * Serializable event holding a payment bill id string; a null argument throws NullPointerException
 * in the constructor, so the getter never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class PaymentBillId implements Serializable {

    @Nonnull
    private final String paymentBillId;

    public PaymentBillId(@Nonnull String paymentBillId) {
        this.paymentBillId = Objects.requireNonNull(paymentBillId);
    }

    @Nonnull
    public String getPaymentBillId() {
        return paymentBillId;
    }
}
