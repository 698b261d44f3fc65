/*
 * Asynchronous contract for a provider's orders: listing current ones, creating one from a request
 * with a cancel-availability callback, cancelling pending orders by id, deleting, and checking
 * status manually, automatically or on demand.
 */
package ar.com.quabedex.payment.core.api.business;

import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;

public interface OrderManager {

    CompletableFuture<List<Order>> findCurrentOrders();

    CompletableFuture<ActionStatus> cancelPendingOrder(@Nonnull final String orderId);

    default CompletableFuture<Void> cancelPendingOrders(@Nonnull final List<String> orderIds) {
        // Starts every cancellation at once and completes when all have finished. If any
        // cancellation failed, or returned a non-ok ActionStatus, the combined future completes
        // exceptionally. An empty id list completes immediately.
        return CompletableFuture.allOf(orderIds.stream().map(orderId -> cancelPendingOrder(orderId)
                .handle((actionStatus, error) -> {
                    final CompletableFuture<Void> result = new CompletableFuture<>();
                    if (error != null) {
                        result.completeExceptionally(error);
                    }
                    else if (!actionStatus.isOk()) {
                        result.completeExceptionally(new RuntimeException(actionStatus.getErrorMessage()));
                    }
                    else {
                        result.complete(null);
                    }
                    return result;
                }).thenCompose(Function.identity())).toArray(CompletableFuture[]::new));
    }

    CompletableFuture<OrderStatus> create(
            @Nonnull final OrderRequest orderRequest,
            @Nonnull final Consumer<Boolean> canCancelCallback);

    CompletableFuture<ActionStatus> delete();

    CompletableFuture<OrderStatus> checkManualStatus();

    void checkAutomaticStatus();

    CompletableFuture<OrderStatus> getStatus();

    void stop();
}
