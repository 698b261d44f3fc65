/*
 * Tracks one payment order at a time against the remote service. create starts the payment, stores
 * the remote id and expected amount, and returns a future that completes once a status check finds
 * the order closed, or that fails when the start request fails. The fields remoteId,
 * expectedAmount and future are shared state: a non-null future marks an active order, and stop
 * clears it without completing it. getStatus and delete require an active order, and finishOrder
 * completes the stored future with the final status.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.core.api.business.model.Payer;
import ar.com.quabedex.payment.core.api.business.model.Payment;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.api.business.PvsException;
import ar.com.quabedex.pvs.core.api.service.SuperPosService;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentInitRequestDto;
import ar.com.quabedex.pvs.core.api.service.dto.PaymentStatus;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;

abstract class BasePvsOrderManager extends BasePvsManager implements OrderManager {

    /**
     * Id returned by the payment start, null until that response arrives; getStatus treats null as
     * unfinished, and forceDelete then skips the remote call.
     */
    private String remoteId;
    /**
     * Amount the order should collect, taken from the request and passed to
     * OrderStatus.fromOrderAndAmount with each status.
     */
    private BigDecimal expectedAmount;
    // result of the current order; null when no order is active
    private CompletableFuture<OrderStatus> future;

    BasePvsOrderManager(@Nonnull EnvironmentManager environmentManager, @Nonnull SuperPosService superPosService) {
        super(superPosService, environmentManager);
    }

    /**
     * Nothing is fetched from the service; the list returned is always empty.
     */
    @Override
    public CompletableFuture<List<Order>> findCurrentOrders() {
        return CompletableFuture.completedFuture(ImmutableList.of());
    }

    /**
     * Nothing is sent to the service; any non-null id is answered with ok.
     */
    @Override
    public CompletableFuture<ActionStatus> cancelPendingOrder(@Nonnull String orderId) {
        Preconditions.checkNotNull(orderId);
        return CompletableFuture.completedFuture(ActionStatus.ok());
    }

    /**
     * Cancellation is disabled before the start request and re-enabled once its response or
     * failure has been handled by the chained stages. The caller receives the order future
     * directly, not the chained stage.
     */
    CompletableFuture<OrderStatus> create(@Nonnull OrderRequest request, @Nonnull String paymentType, @Nonnull Consumer<Boolean> canCancelCallback) {
        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(canCancelCallback);
        // Extra cash is rejected with IllegalArgumentException before any state changes.
        Preconditions.checkArgument(request.getExtraCash() == null, "Extra cash not supported");
        canCancelCallback.accept(false);
        future = new CompletableFuture<>();
        remoteId = null;
        expectedAmount = request.getExpectedAmount();
        // The amount sent is the item total from Item.getTotal, while expectedAmount stays as
        // given in the request for status checks; the ticket number goes as the reference.
        BigDecimal totalAmount = Item.getTotal(request.getItems());
        convertException(service.initiatePayment(new PaymentInitRequestDto(environmentManager.getAccessToken(), totalAmount, request.getTicketNumber(), paymentType)))
                .handle((response, initException) -> {
                    // On success the status check starts right away with the new remote id; on
                    // failure the order future fails with the start error.
                    if (initException == null) {
                        remoteId = response.getRemoteId();
                        checkAutomaticStatus();
                    } else {
                        future.completeExceptionally(initException);
                    }
                    return null;
                }).thenCompose(aVoid -> {
            canCancelCallback.accept(true);
            return future;
        });
        return future;
    }

    /**
     * Called by create as soon as the remote id is known, and it passes the active check and the
     * manual status check to the inherited retry.
     */
    @Override
    public void checkAutomaticStatus() {
        retry(this::isActive, this::checkManualStatus);
    }

    protected boolean isActive() {
        return future != null;
    }

    @Override
    public CompletableFuture<ActionStatus> delete() {
        // Order of steps: the active check, then stop clears the order future, then the remote
        // cancel, so isActive already reports false while the cancel runs.
        checkActiveOrder(true);
        stop();
        return forceDelete();
    }

    /**
     * Without a remote id nothing exists remotely, so deletion succeeds at once. Otherwise an OK
     * or Conflict code counts as success, and any other code fails with a PvsException carrying
     * that response. A transport error is passed on unchanged.
     */
    private CompletableFuture<ActionStatus> forceDelete() {
        if (remoteId != null) {
            return extractStatusFromException(service.cancelPayment(remoteId, environmentManager.getAccessToken()))
                    .handle((response, deleteException) -> {
                        CompletableFuture<ActionStatus> f = new CompletableFuture<>();
                        // response exceptions
                        if (deleteException != null) {
                            f.completeExceptionally(deleteException);
                        } else if (!response.isOk() && !response.isConflict()) {
                            f.completeExceptionally(new PvsException(null, service.getClass(), response, null));
                        } else {
                            finishOrder(new Order(remoteId, null, null, null, false, true, false, null, null, null, null, null, null));
                            f.complete(ActionStatus.ok());
                        }
                        return f;
                    }).thenCompose(Function.identity());
        } else {
            return CompletableFuture.completedFuture(ActionStatus.ok());
        }
    }

    @Override
    public CompletableFuture<OrderStatus> getStatus() {
        checkActiveOrder(true);
        // Before the start response arrives the status is unfinished, and no remote call is made.
        if (remoteId == null) {
            return CompletableFuture.completedFuture(OrderStatus.unfinished());
        }
        // A numeric code unknown to PaymentStatus throws in fromStatus, and an unknown message
        // yields null and the exception below; either way the returned future fails.
        return getPaymentStatus(remoteId).thenApply(response -> {
            PaymentStatus status = response.getPaymentStatus();
            if (status == null) {
                throw new IllegalArgumentException("Status not found: " + response);
            }
            // The txe value serves as the payment id and, prefixed with pvscard-, as the payer id.
            // The flags come from the PaymentStatus constant, so CONFIRMED gives an order that is
            // closed but neither cancelled nor reverted.
            return OrderStatus.fromOrderAndAmount(
                    new Order(remoteId,
                            expectedAmount,
                            ImmutableList.of(new Payment(String.valueOf(response.getTxe()), null, null, null, null)),
                            new Payer("pvscard-" + response.getTxe()),
                            status.isClosed(),
                            status.isCancelled(),
                            status.isReverted(),
                            null,
                            null,
                            null,
                            null,
                            null,
                            null),
                    expectedAmount);
        });
    }

    /**
     * Throws IllegalStateException when the active state differs from the expected one; within
     * this class only true is passed.
     */
    private void checkActiveOrder(boolean active) {
        Preconditions.checkState(isActive() == active, "Order " + (active ? "active" : "not active") + " expected");
    }

    /**
     * Clearing the future ends the active state without completing it, so stop itself does not
     * notify a caller still waiting on the order future.
     */
    @Override
    public void stop() {
        if (future != null) {
            future = null;
        }
    }

    /**
     * Fetches the status and, when it is no longer unfinished, hands the order to finishOrder; the
     * status is returned either way.
     */
    public CompletableFuture<OrderStatus> checkManualStatus() {
        return getStatus().thenApply(status -> {
            if (!status.isUnfinished()) {
                finishOrder(status.getOrder());
            }
            return status;
        });
    }

    /**
     * Completes the order future only for the current remote id and a closed order. The future is
     * read into a local before stop clears the field, so the caller's future is still completed
     * after the state is reset.
     */
    private void finishOrder(Order order) {
        if (remoteId.equals(order.getId()) && order.isClosed()) {
            CompletableFuture<OrderStatus> f = this.future;
            stop();
            OrderStatus status = OrderStatus.fromOrderAndAmount(order, expectedAmount);
            f.complete(status);
        }
    }

}
