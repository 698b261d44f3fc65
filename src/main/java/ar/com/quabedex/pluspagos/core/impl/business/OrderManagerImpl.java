/*
 * Runs one payment order at a time for the configured point of sale and resolves a future when
 * that order is paid or cancelled. create first clears any orders left on the point of sale, then
 * creates a new one, records its id and starts polling through checkAutomaticStatus. Each poll
 * fetches the order and its transaction, converts them with ModelConversion and, once the order is
 * finished, completes the tracked future in finishOrder. A non-null future means an order is
 * active, so create needs none active, while getStatus and delete need one.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.PlusPagosException;
import ar.com.quabedex.pluspagos.core.api.service.OrderService;
import ar.com.quabedex.pluspagos.core.api.service.RefundService;
import ar.com.quabedex.pluspagos.core.api.service.TransactionService;
import ar.com.quabedex.pluspagos.core.api.service.dto.OrderDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.OrderRequestDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.ResponseDto;
import ar.com.quabedex.pluspagos.core.api.service.dto.TransactionDto;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Payment manager backed by PlusPagos payments service.
 */
public class OrderManagerImpl extends BasePlusPagosManager<OrderService> implements OrderManager {

    /**
     * Turns pesos into cents before truncation, e.g. 12.345 × 100 = 1234.5, and toBigInteger then
     * sends "1234".
     */
    private static final BigDecimal PESOS_TO_CENT_FACTOR = BigDecimal.valueOf(100L);

    private final TransactionService transactionService;
    private final RefundService refundService;

    /**
     * The future handed back by create; non-null means an order is being tracked, and stop()
     * clears it.
     */
    private CompletableFuture<OrderStatus> future;
    /**
     * Null until the service returns an id, from creation or from the lookup after a 400;
     * getStatus reports unfinished while it is null.
     */
    private Integer currentOrderId;
    /**
     * Sent as the order's second request field and used as the internal transaction id in the 400
     * lookup; finishOrder compares it with the converted order's id, which comes from that
     * internal transaction id.
     */
    private String currentTicketNumber;
    /**
     * Used both for the amount sent in cents and for building each OrderStatus.
     */
    private BigDecimal expectedAmount;


    @Inject
    public OrderManagerImpl(@Nonnull final OrderService orderService,
                            @Nonnull final EnvironmentManager environmentManager,
                            @Nonnull final TransactionService transactionService,
                            @Nonnull final RefundService refundService) {

        super(orderService, environmentManager);
        this.transactionService = Preconditions.checkNotNull(transactionService);
        this.refundService = Preconditions.checkNotNull(refundService);
    }

    @Override
    public CompletableFuture<List<Order>> findCurrentOrders() {
        // No listing is done; the result is always an empty list.
        return CompletableFuture.completedFuture(ImmutableList.of());
    }

    @Override
    public CompletableFuture<ActionStatus> cancelPendingOrder(@Nonnull final String orderId) {

        Preconditions.checkNotNull(orderId);

        // TODO cancel order
        return CompletableFuture.completedFuture(ActionStatus.ok());
    }

    @Override
    public CompletableFuture<OrderStatus> create(@Nonnull final OrderRequest orderRequest,
                                                 @Nonnull final Consumer<Boolean> canCancelCallback) {
        Preconditions.checkNotNull(orderRequest);
        Preconditions.checkNotNull(canCancelCallback);

        // Extra cash must be absent, otherwise an IllegalArgumentException is thrown before any
        // state changes.
        Preconditions.checkArgument(orderRequest.getExtraCash() == null, "Extra cash not supported");

        // Throws IllegalStateException if an order is already tracked, so two creates cannot
        // overlap.
        checkActiveOrder(false);
        // Cancellation is disallowed until the creation request settles and is allowed again in
        // the final stage.
        canCancelCallback.accept(false);

        // order tracking activated
        future = new CompletableFuture<>();
        // Tracking starts before any request and the old order id is cleared, so a getStatus call
        // during creation reports unfinished.
        currentOrderId = null;
        expectedAmount = orderRequest.getExpectedAmount();
        // The creation request is held in a supplier that deleteCurrentOrder runs only after its
        // delete loop ends; item titles are sent joined by ", ".
        currentTicketNumber = orderRequest.getTicketNumber();

        // create order
        return convertException(deleteCurrentOrder(() ->
                service.create(getPosName(),
                                                        new OrderRequestDto(
                                                                expectedAmount
                                                                        .multiply(PESOS_TO_CENT_FACTOR)
                                                                        .toBigInteger()
                                                                        .toString(),
                                                                orderRequest.getTicketNumber(),
                                                                Joiner.on(", ")
                                                                      .join(Iterables.transform(
                                                                              orderRequest.getItems(),
                                                                              Item::getTitle)),
                                                                ""))))
                // start the checking loop
                .handle((response, createError) -> {
                    // On success the new order id is stored and polling begins.
                    if (createError == null) {
                        currentOrderId = response.getData().getOrderId();
                        checkAutomaticStatus();
                    } else if (PlusPagosException.isHttpException(createError, 400)) {
                        // This nested lookup is not waited on: the outer stage goes on at once,
                        // and the lookup fails the tracked future itself if it fails.
                        convertException(service.searchByInternalTransactionId(orderRequest.getTicketNumber()))
                                .handle((order, searchError) -> {
                                    if (searchError == null) {
                                        currentOrderId = order.getData().getOrderId();
                                        checkAutomaticStatus();
                                    } else {
                                        future.completeExceptionally(searchError);
                                    }
                                    return null;
                                });
                    } else {
                        // Any other creation error fails the tracked future, which the final stage
                        // still returns.
                        future.completeExceptionally(createError);
                    }
                    // The handle stage always yields null, so the next stage runs after success
                    // and failure alike.
                    return null;
                })
                .thenCompose(dummy -> {
                    // allow cancellation
                    canCancelCallback.accept(true);

                    // Returns the tracked future, which completes only in finishOrder or through
                    // the errors above.
                    return future;
                });
    }

    private CompletableFuture<ResponseDto<OrderDto>> deleteCurrentOrder(
            final Supplier<CompletableFuture<ResponseDto<OrderDto>>> callback) {

        // Flattens the nested future produced by the recursive helper.
        return recursiveDeleteCurrentOrder(callback).thenCompose(f -> f);
    }

    private CompletableFuture<CompletableFuture<ResponseDto<OrderDto>>> recursiveDeleteCurrentOrder(
            final Supplier<CompletableFuture<ResponseDto<OrderDto>>> callback) {

        // Each successful delete by point-of-sale code triggers another; the first failed delete
        // ends the loop and runs the creation callback, whose future becomes the result. E.g. with
        // two leftover orders: delete, delete, failing delete, then create.
        return service.deleteByPosCode(getPosName())
                      .thenCompose(response -> recursiveDeleteCurrentOrder(callback))
                      .exceptionally(e -> callback.get());
    }

    @Override
    public CompletableFuture<ActionStatus> delete() {
        // Requires an active order; stop() then clears the future before the remote delete.
        checkActiveOrder(true);
        stop();
        return forceDelete();
    }

    private CompletableFuture<ActionStatus> forceDelete() {
        // With no id yet, nothing is deleted on the service and the result is ok.
        if (currentOrderId != null) {
            return service.deleteByOrderId(currentOrderId)
                          .thenApply(response -> {
                              // Reports a cancelled order with the ticket number as id, the shape
                              // finishOrder accepts; finishOrder only acts if a future is still
                              // tracked.
                              finishOrder(new Order(
                                      currentTicketNumber,
                                      null,
                                      null,
                                      null,
                                      false,
                                      true,
                                      false,
                                      null,
                                      null,
                                      null,
                                      null,
                                      null,
                                      null));
                              return ActionStatus.ok();
                          });
        } else {
            return CompletableFuture.completedFuture(ActionStatus.ok());
        }
    }

    @Override
    public CompletableFuture<OrderStatus> checkManualStatus() {
        // Shared by manual and automatic checks: a finished status ends tracking through
        // finishOrder, while an unfinished one is only returned.
        return getStatus().thenApply(orderStatus -> {
            if (!orderStatus.isUnfinished()) {
                finishOrder(orderStatus.getOrder());
            }
            return orderStatus;
        });
    }

    @Override
    public void checkAutomaticStatus() {
        // Passes isActive as the condition and checkManualStatus as the action to the inherited
        // retry helper, so polling is tied to the tracked future.
        retry(false, this::isActive, this::checkManualStatus);
    }

    @Override
    public CompletableFuture<OrderStatus> getStatus() {

        // Throws IllegalStateException when no order is tracked.
        checkActiveOrder(true);

        if (currentOrderId == null) {
            // wait for the order to be created
            return CompletableFuture.completedFuture(OrderStatus.unfinished());
        }

        // A null order from findOrder is reported as unfinished.
        return findOrder(currentOrderId)
                .thenApply(order -> order != null
                                    ? OrderStatus.fromOrderAndAmount(order, expectedAmount)
                                    : OrderStatus.unfinished()
                );
    }

    @Override
    public void stop() {
        // Clearing the future makes isActive false, which checkActiveOrder and the polling
        // condition both read.
        if (future != null) {
            future = null;
        }
    }

    /**
     * Acts only while an order is tracked, and only on the current ticket when it is cancelled, or
     * closed with a payer. The future is
     * copied before stop() because stop() clears the field.
     */
    private void finishOrder(final Order order) {
        // An order closed without a payer is not final; when no transaction is found the payer is
        // null, so polling goes on.
        if (this.future != null && currentTicketNumber.equals(order.getId())
                && (order.isCancelled()
                        || (order.isClosed() && order.getPayer() != null))) {
            // order cancelled or paid
            final CompletableFuture<OrderStatus> future = this.future;

            // stop checking
            stop();

            if (order.isCancelled()) {
                // A cancelled order is also deleted on the service; the finishOrder that this
                // delete runs afterwards does nothing, since the future is already cleared.
                forceDelete();
            }
            // The status is built from the same order and the expected amount, so the caller
            // receives the final state.
            final OrderStatus orderStatus = OrderStatus.fromOrderAndAmount(order, expectedAmount);
            future.complete(orderStatus);
        }
    }

    private CompletableFuture<Order> findOrder(final int orderId) {
        // The order and transaction lookups start together, and buildOrder waits for both.
        return buildOrder(getOrder(orderId), getTransaction(orderId));
    }

    private CompletableFuture<OrderDto> getOrder(final int orderId) {
        return convertException(service.searchByOrderId(orderId))
                       .thenApply(ResponseDto::getData);
    }

    private CompletableFuture<TransactionDto> getTransaction(final int orderId) {
        // Inherited lookup: a failure becomes a null transaction instead of an error.
        return getTransaction(transactionService, orderId);
    }

    private CompletableFuture<OrderDto> getOrderByInternalTransaction(final String internalTransactionId) {
        return convertException(service.searchByInternalTransactionId(internalTransactionId))
                       .thenApply(ResponseDto::getData);
    }

    private CompletableFuture<Order> buildOrder(
            final CompletableFuture<OrderDto> orderFuture,
            final CompletableFuture<TransactionDto> transactionFuture) {

        // thenCombine passes the order DTO and the possibly null transaction to orderToModel; a
        // failed order lookup fails the result, but a failed transaction lookup does not.
        return orderFuture.thenCombine(
                transactionFuture,
                ModelConversion::orderToModel);
    }

    private boolean isActive() {
        return future != null;
    }

    private void checkActiveOrder(final boolean active) {
        // E.g. calling create while an order is tracked fails with "Order not active expected".
        Preconditions.checkState(isActive() == active, "Order " + (active ? "active" : "not active") + " expected");
    }
}
