/*
 * Starts CliSiTef refunds for Clover from a combined payment and order id and returns a Refund
 * whose outcome arrives later through its status futures.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.payment.core.api.business.Refund;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class CloverRefundManager extends BaseRefundManager {

    @Inject
    public CloverRefundManager(final @Nonnull CliSiTefManager cliSiTefManager) {
        super(cliSiTefManager);
    }

    @Override
    CompletableFuture<Refund> internalRefund(final String paymentAndOrderId, final BigDecimal expectedAmount,
                                             final Consumer<Boolean> canCancelCallback) {

        // paymentAndOrderId contiene en realidad paymentId|orderId
        final var values = paymentAndOrderId.split("\\|");
        // "123|456" gives payment 123 and order 456, while "123" or "1|2|3" fails with
        // IllegalArgumentException; since split drops trailing empty parts, "123|" fails too.
        Preconditions.checkArgument(values.length == 2, "Invalid paymentAndOrderId: %s", paymentAndOrderId);
        final var paymentId = values[0];
        final var orderId = values[1];

        final var future = new CompletableFuture<Refund>();
        // Built before the transaction starts, so its listeners are already registered for the
        // events the transaction reports.
        final var refund = new RefundImpl();
        cliSiTefManager.startRefundTransaction(paymentId, orderId, null, expectedAmount, canCancelCallback);
        // Completed at once with the refund; whether the refund itself succeeds shows later on its
        // getCompletionStatus.
        future.complete(refund);
        return future;
    }
}
