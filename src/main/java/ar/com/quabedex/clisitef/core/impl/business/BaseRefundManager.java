/*
 * Runs CliSiTef refunds and exposes their progress as a Refund. Both public entry points check
 * their arguments and hand off to the subclass's internalRefund, which creates a RefundImpl. In
 * its constructor, RefundImpl subscribes to the manager's event monitors. Each reported value
 * (ids, batch and receipt numbers, card data, receipt lines) is copied into the refund, and one
 * completion future is settled on Success, Cancel or Error. Cancellation clears the monitors,
 * registers one-shot listeners and then asks the manager to finish the transaction.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.clisitef.api.business.CliSiTefManager;
import ar.com.quabedex.clisitef.api.business.events.BatchNumber;
import ar.com.quabedex.clisitef.api.business.events.Cancel;
import ar.com.quabedex.clisitef.api.business.events.CardAuthorizationCode;
import ar.com.quabedex.clisitef.api.business.events.CardBin;
import ar.com.quabedex.clisitef.api.business.events.CardSymbol;
import ar.com.quabedex.clisitef.api.business.events.CustomerTicketToBePrinted;
import ar.com.quabedex.clisitef.api.business.events.InstallmentsCount;
import ar.com.quabedex.clisitef.api.business.events.PaymentBillId;
import ar.com.quabedex.clisitef.api.business.events.PaymentId;
import ar.com.quabedex.clisitef.api.business.events.PdvFiscalTicketType;
import ar.com.quabedex.clisitef.api.business.events.ReceiptNumber;
import ar.com.quabedex.clisitef.api.business.events.RefundId;
import ar.com.quabedex.clisitef.api.business.events.Success;
import ar.com.quabedex.clisitef.api.business.events.TellerReceiptToBePrinted;
import ar.com.quabedex.clisitef.api.business.events.TransactionId;
import ar.com.quabedex.clisitef.core.api.business.CliSiTefException;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.Refund;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.impl.business.BaseMutableRefund;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

abstract class BaseRefundManager implements RefundManager {

    /**
     * Shared with RefundImpl, whose listeners and cancel flow all go through this manager and its
     * monitors.
     */
    final CliSiTefManager cliSiTefManager;

    BaseRefundManager(final @Nonnull CliSiTefManager cliSiTefManager) {
        this.cliSiTefManager = Objects.requireNonNull(cliSiTefManager);
    }

    /**
     * Rejects null arguments with NullPointerException (Objects.requireNonNull and
     * Preconditions.checkNotNull both throw it), then passes the expected amount unchanged to
     * internalRefund; the caller gets whatever future the subclass returns.
     */
    @Override
    public final CompletableFuture<Refund> refund(final @Nonnull String paymentAndOrderId, final @Nonnull BigDecimal expectedAmount,
            final @Nonnull Consumer<Boolean> canCancelCallback) {
        Objects.requireNonNull(paymentAndOrderId);
        Objects.requireNonNull(expectedAmount);
        Preconditions.checkNotNull(canCancelCallback);

        return internalRefund(paymentAndOrderId, expectedAmount, canCancelCallback);
    }

    /**
     * Always true, because refundByAmount runs the same path as refund.
     */
    @Override
    public final boolean canRefundByAmount() {
        return true;
    }

    /**
     * Same checks and delegation as refund, with the given amount in place of the expected amount,
     * so both calls behave alike for the same arguments.
     */
    @Override
    public final CompletableFuture<Refund> refundByAmount(final @Nonnull String paymentAndOrderId,
            final @Nonnull BigDecimal amount, final @Nonnull Consumer<Boolean> canCancelCallback) {

        Objects.requireNonNull(paymentAndOrderId);
        Objects.requireNonNull(amount);
        Preconditions.checkNotNull(canCancelCallback);

        return internalRefund(paymentAndOrderId, amount, canCancelCallback);
    }

    /**
     * Subclasses turn the id string and amount into a started transaction and return a future of
     * the Refund that tracks it; the arguments arrive already checked for null.
     */
    abstract CompletableFuture<Refund> internalRefund(final String paymentAndOrderId, final BigDecimal expectedAmount,
                                                      final Consumer<Boolean> canCancelCallback);

    /**
     * A refund whose fields fill in as CliSiTef events arrive; as an inner class it works through
     * the enclosing manager's cliSiTefManager.
     */
    class RefundImpl extends BaseMutableRefund {

        /**
         * Settled by whichever of Success, Cancel or Error fires first; CompletableFuture ignores
         * later completions, although setLastStatus still records a later status.
         */
        private final CompletableFuture<Conversation.Status> future = new CompletableFuture<>();

        /**
         * Registers one listener per event type on the manager's monitors; each copies the event's
         * value into the matching setter, so values land in whatever order the events fire.
         */
        RefundImpl() {
            cliSiTefManager.getMonitor(Success.class)
                    .addChangeListener((source, change) -> complete(Conversation.Status.COMPLETED));

            cliSiTefManager.getMonitor(Cancel.class)
                    .addChangeListener((source, change) -> complete(Conversation.Status.CANCELLED));

            // An error records ERROR and fails the future with a CliSiTefException carrying the
            // event's Result, so callers see the failure as an exceptional completion rather than
            // as a status value.
            cliSiTefManager.getMonitor(ar.com.quabedex.clisitef.api.business.events.Error.class)
                    .addChangeListener((monitor, change) -> {
                        setLastStatus(Conversation.Status.ERROR);
                        future.completeExceptionally(new CliSiTefException(cliSiTefManager.getClass(), change.getChangedObject().getResult()));
                    });

            cliSiTefManager.getMonitor(RefundId.class)
                    .addChangeListener((monitor, change) -> setId(change.getChangedObject().getRefundId()));

            cliSiTefManager.getMonitor(BatchNumber.class)
                    .addChangeListener((monitor, change) -> setBatchNumber(change.getChangedObject().getBatchNumber()));

            cliSiTefManager.getMonitor(ReceiptNumber.class)
                    .addChangeListener((monitor, change) -> setTransactionReceipt(change.getChangedObject().getReceiptNumber()));

            cliSiTefManager.getMonitor(TransactionId.class)
                    .addChangeListener((monitor, change) -> setTransactionId(change.getChangedObject().getTransactionId()));

            cliSiTefManager.getMonitor(PaymentId.class)
                    .addChangeListener((monitor, change) -> setPaymentId(change.getChangedObject().getPaymentId()));

            cliSiTefManager.getMonitor(InstallmentsCount.class)
                    .addChangeListener((monitor, change) -> setInstallments(change.getChangedObject().getInstallmentsCount()));

            cliSiTefManager.getMonitor(CardSymbol.class)
                    .addChangeListener((monitor, change) -> setCardBrandProduct(change.getChangedObject().getCardSymbol()));

            cliSiTefManager.getMonitor(CardBin.class)
                    .addChangeListener((monitor, change) -> setBin(change.getChangedObject().getCardBin()));

            cliSiTefManager.getMonitor(PaymentBillId.class)
                    .addChangeListener((monitor, change) -> setPaymentBillId(change.getChangedObject().getPaymentBillId()));

            cliSiTefManager.getMonitor(PdvFiscalTicketType.class)
                    .addChangeListener((monitor, change) -> setFiscalTicketType(change.getChangedObject().getFiscalTicketType()));

            cliSiTefManager.getMonitor(CardAuthorizationCode.class)
                    .addChangeListener((monitor, change) -> setCardAuthorizationCode(change.getChangedObject().getAuthorizationCode()));

            // Receipt texts are split into lines with OrderManagerImpl.splitLines before being
            // stored as merchant and client receipt detail.
            cliSiTefManager.getMonitor(TellerReceiptToBePrinted.class)
                    .addChangeListener((monitor, change) -> setMerchantReceiptDetail(
                            OrderManagerImpl.splitLines(change.getChangedObject().getTellerReceiptToBePrinted())));

            cliSiTefManager.getMonitor(CustomerTicketToBePrinted.class)
                    .addChangeListener((monitor, change) -> setClientReceiptDetail(
                            OrderManagerImpl.splitLines(change.getChangedObject().getCustomerTicketToBePrinted())));
        }

        @Override
        public CompletableFuture<Conversation.Status> getCompletionStatus() {
            return future;
        }

        /**
         * Reports PROCESSING until the completion future is done; after that it returns that
         * future itself, which may be completed exceptionally after an Error.
         */
        @Override
        public CompletableFuture<Conversation.Status> getCurrentStatus() {
            return future.isDone() ? future : CompletableFuture.completedFuture(Conversation.Status.PROCESSING);
        }

        /**
         * Returns a separate future for the cancel request; it completes only from the listeners
         * registered below, when the manager reports Success, Cancel or Error after
         * finishTransaction.
         */
        @Override
        public CompletableFuture<Conversation.Status> cancel() {
            final var future = new CompletableFuture<Conversation.Status>();

            // When canCancel is false, nothing is cleared or sent and the new future is returned
            // as created.
            if (cliSiTefManager.canCancel()) {
                // Monitors are cleared before the one-shot listeners are added, and those
                // listeners complete this refund's own future themselves (through complete and in
                // the Error branch) rather than relying on the ones from the constructor.
                cliSiTefManager.clearMonitors();

                // A Success that still arrives after the cancel request reports COMPLETED, not
                // CANCELLED.
                addLastChangeListener(Success.class, (monitor, change) ->
                        setStatusAndComplete(Conversation.Status.COMPLETED, future));

                addLastChangeListener(Cancel.class, (monitor, change) ->
                        setStatusAndComplete(Conversation.Status.CANCELLED, future));

                // An error fails both the refund's future and the cancel future with the same
                // exception instance.
                addLastChangeListener(ar.com.quabedex.clisitef.api.business.events.Error.class, (monitor, change) -> {
                    setLastStatus(Conversation.Status.ERROR);
                    final var exception =
                            new CliSiTefException(cliSiTefManager.getClass(), change.getChangedObject().getResult());
                    RefundImpl.this.future.completeExceptionally(exception);
                    future.completeExceptionally(exception);
                });

                // Issued last, so the listeners above are already registered when it runs.
                cliSiTefManager.finishTransaction();
            }

            return future;
        }

        /**
         * Records the status on the refund and its completion future, then completes the cancel
         * future with the same value.
         */
        private void setStatusAndComplete(final Conversation.Status status, final CompletableFuture<Conversation.Status> future) {
            complete(status);
            future.complete(status);
        }

        /**
         * Wraps the listener so the monitors are cleared before the listener itself runs, for
         * every event it receives.
         */
        private <T extends Serializable> void addLastChangeListener(final Class<T> clazz, final ChangeListener<T> listener) {
            cliSiTefManager.getMonitor(clazz).addChangeListener((monitor, change) -> {
                cliSiTefManager.clearMonitors(); // MUY MUY IMPORTANTE. Limpiar el monitor inmediatamente

                // callback for transaction
                listener.onChange(monitor, change);
            });
        }

        /**
         * Keeps the last-status field and the completion future in step, with the same status.
         */
        private void complete(final Conversation.Status status) {
            setLastStatus(status);
            future.complete(status);
        }
    }
}
