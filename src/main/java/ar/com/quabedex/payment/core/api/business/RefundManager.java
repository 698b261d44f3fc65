/*
 * Asynchronous contract for refunding by external reference and amount, with a cancel-availability
 * callback. Refunding by order id and amount is optional. canRefundByAmount and canCancelByAmount
 * return false, and refundByAmount throws UnsupportedOperationException, unless an implementation
 * overrides them.
 */
package ar.com.quabedex.payment.core.api.business;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

public interface RefundManager {

    public CompletableFuture<Refund> refund(
        @Nonnull final String externalReference,
        @Nonnull final BigDecimal amount,
        @Nonnull final Consumer<Boolean> canCancelCallback);

    default boolean canRefundByAmount() {
        return false;
    }

    default boolean canCancelByAmount() {
        return false;
    }

    default CompletableFuture<Refund> refundByAmount(
            @Nonnull final String orderId,
            @Nonnull final BigDecimal amount,
            @Nonnull final Consumer<Boolean> canCancelCallback) {
        throw new UnsupportedOperationException("Refund by amount not supported");
    }
}
