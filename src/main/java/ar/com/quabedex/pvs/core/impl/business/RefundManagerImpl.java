/*
 * Issues PVS payment reversals and tracks them as refunds. The refund method sends a reverse
 * request built from the environment's access token and the order id. It then turns the reported
 * payment status either into a failure or into a RefundImpl. That inner class holds a completion
 * future. The future is settled when a status check sees REVERSED, or when the refund is
 * cancelled. Later checks poll the same payment status through the inherited getPaymentStatus and
 * retry helpers.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.Refund;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.impl.business.BaseMutableRefund;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.api.business.PvsException;
import ar.com.quabedex.pvs.core.api.service.SuperPosService;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentReverseRequestDto;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatus;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatusResponseDto;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class RefundManagerImpl
    extends BasePvsManager
    implements RefundManager {

    @Inject
    public RefundManagerImpl(@Nonnull SuperPosService service, @Nonnull EnvironmentManager environmentManager) {
        super(service, environmentManager);
    }

    @Nonnull
    @Override
    public CompletableFuture<Refund> refund(@Nonnull String orderId, @Nonnull BigDecimal expectedAmount, @Nonnull Consumer<Boolean> canCancelCallback) {
        Preconditions.checkNotNull(orderId);
        Preconditions.checkNotNull(expectedAmount);
        Preconditions.checkNotNull(canCancelCallback);
        // The caller is told cancelling is allowed before the reversal request is even sent; this
        // method never reports false.
        canCancelCallback.accept(true);
        // The expected amount is checked for null but is not sent; the reversal is requested by
        // order id alone.
        return extractStatusFromException(service.reversePayment(new PaymentReverseRequestDto(environmentManager.getAccessToken(), orderId)))
            .thenApply(paymentStatusResponseDto -> {
                // Throwing inside thenApply makes the returned future complete exceptionally with
                // the PvsException, so a CANCELLED or REJECTED reversal never yields a Refund.
                if (paymentStatusResponseDto.getPaymentStatus() == PaymentStatus.CANCELLED || paymentStatusResponseDto.getPaymentStatus() == PaymentStatus.REJECTED) {
                    throw new PvsException(null,
                        service.getClass(),
                        paymentStatusResponseDto,
                        null);
                } else {
                    // Any other status, including one not yet REVERSED, produces a refund that
                    // keeps being tracked.
                    return new RefundImpl(orderId, paymentStatusResponseDto);
                }
            });
    }

    private class RefundImpl
        extends BaseMutableRefund {

        /**
         * Shared by getCompletionStatus, cancel and forcedCancel, so every caller sees the same
         * outcome once it is settled.
         */
        private final CompletableFuture<Conversation.Status> completionStatus = new CompletableFuture<>();

        private final AtomicBoolean checkingStatus = new AtomicBoolean(false);

        private RefundImpl(String paymentId, PaymentStatusResponseDto initalStatus) {
            super(paymentId);
            checkCompletion(initalStatus);
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> getCompletionStatus() {
            // getAndSet lets only the first call start the retry loop; later calls just get the
            // same future back. The loop's condition stays true until the future is done.
            if (!checkingStatus.getAndSet(true)) {
                retry(() -> !completionStatus.isDone(), this::getCurrentStatus);
            }
            return completionStatus;
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> getCurrentStatus() {
            return getPaymentStatus(getId()).thenApply(this::checkCompletion);
        }

        private Conversation.Status checkCompletion(PaymentStatusResponseDto dto) {
            // Only REVERSED counts as finished; every other status, e.g. PENDING-like states, maps
            // to PROCESSING and leaves the completion future open.
            final Conversation.Status refundStatus = dto.getPaymentStatus() == PaymentStatus.REVERSED ?
                Conversation.Status.COMPLETED : Conversation.Status.PROCESSING;
            if (refundStatus == Conversation.Status.COMPLETED) {
                completionStatus.complete(refundStatus);
            }
            setLastStatus(refundStatus);
            return refundStatus;
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> cancel() {
            return forcedCancel();
        }

        @Nonnull
        @Override
        public CompletableFuture<Conversation.Status> forcedCancel() {
            // If the future was already completed with COMPLETED, complete has no effect and it
            // keeps that value, even though the last status is now CANCELLED.
            setLastStatus(Conversation.Status.CANCELLED);
            completionStatus.complete(Conversation.Status.CANCELLED);
            return completionStatus;
        }

    }

}
