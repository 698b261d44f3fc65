/*
 * Drives one merchant order for a point of sale from creation to completion. create registers the
 * order remotely and returns a future that completes only when finishOrder sees a finished,
 * non-reverted order whose id equals the stored external reference. A notification monitor feeds
 * that check, and manual or automatic polling can feed it too. The fields future,
 * currentExternalReference, expectedAmount and notificationMonitor are shared across calls. A
 * non-null monitor marks an order as active, so create needs an inactive manager, and delete and
 * checkManualStatus need an active one. stop ends the cycle.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.OrderService;
import ar.com.quabedex.mercadopago.core.api.service.PaymentService;
import ar.com.quabedex.mercadopago.core.api.service.dto.ItemDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderPaymentDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PaymentDto;
import ar.com.quabedex.mercadopago.service.dto.CompanyKey;
import ar.com.quabedex.mercadopago.service.dto.NotificationDto;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.notification.client.api.service.NotificationEnvironmentManager;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

public class OrderManagerImpl extends BaseMercadoPagoManager<OrderService> implements OrderManager {

    private final PaymentService paymentService;
    private final ChangeMonitorFactory changeMonitorFactory;
    private final NotificationEnvironmentManager notificationEnvironmentManager;

    /**
     * The future handed back by create; only finishOrder completes it, and stop just drops the
     * reference, leaving it pending.
     */
    private CompletableFuture<OrderStatus> future;
    /**
     * Built from the ticket number in create; it feeds the polling queries, and finishOrder
     * matches finished orders against it. It is kept after stop, so getStatus still targets the
     * last order.
     */
    private String currentExternalReference;
    private BigDecimal expectedAmount;
    /**
     * Non-null exactly while an order is active; isActive and checkActiveOrder rely on it.
     */
    private ChangeMonitor<NotificationDto> notificationMonitor;

    @Inject
    public OrderManagerImpl(@Nonnull @MercadoPago OrderService service,
                            @Nonnull @MercadoPago PaymentService paymentService,
                            @Nonnull ChangeMonitorFactory changeMonitorFactory,
                            @Nonnull NotificationEnvironmentManager notificationEnvironmentManager,
                            @Nonnull @MercadoPago CompanyEnvironmentManager companyEnvironmentManager,
                            @Nonnull LogManager logManager) {

        super(service, companyEnvironmentManager, logManager, "mercadopago");
        this.paymentService = checkNotNull(paymentService);
        this.changeMonitorFactory = checkNotNull(changeMonitorFactory);
        this.notificationEnvironmentManager = checkNotNull(notificationEnvironmentManager);
    }

    /**
     * No orders are tracked beyond the current one, so the list is always empty.
     */
    @Override
    public CompletableFuture<List<Order>> findCurrentOrders() {
        return CompletableFuture.completedFuture(ImmutableList.of());
    }

    @Override
    public CompletableFuture<ActionStatus> cancelPendingOrder(@Nonnull String orderId) {
        checkNotNull(orderId);
        // DO NOTHING
        return CompletableFuture.completedFuture(ActionStatus.ok());
    }

    @Override
    public CompletableFuture<OrderStatus> create(@Nonnull OrderRequest orderRequest, @Nonnull Consumer<Boolean> canCancelCallback) {
        checkNotNull(orderRequest);
        checkNotNull(canCancelCallback);
        // Extra cash is accepted but not sent in the order payload.
        if (orderRequest.getExtraCash() != null) {
            // Extra cash is ignored by this integration
        }
        // Throws IllegalStateException if an order is still in progress, so only one order runs
        // per manager at a time.
        checkActiveOrder(false);
        // Cancelling is disallowed until the remote order exists; it is re-enabled after the
        // create call succeeds.
        canCancelCallback.accept(false);

        final List<ItemDto> items = FluentIterable.from(orderRequest.getItems()).transform(ItemDto::formModel).toList();
        currentExternalReference = externalReference(orderRequest.getTicketNumber());
        future = new CompletableFuture<>();
        expectedAmount = orderRequest.getExpectedAmount();

        // The monitor is created, making the manager active, before the remote create is issued.
        // It is keyed by company, store, POS host and topic "merchant_order".
        notificationMonitor = changeMonitorFactory.create(
                ChangeKey.create(
                        NotificationDto.class,
                        CompanyKey.create("mercadopago", getCompany()),
                        getStoreId(),
                        Host.fromString(getPosName()),
                        "merchant_order",
                        null)
        );
        // Each notification's key id is fetched as a full order with its payments, then passed to
        // finishOrder, which ignores unfinished, reverted or foreign orders. If a notification
        // arrives after stop, checkActiveOrder throws inside this discarded stage.
        notificationMonitor.addChangeListener((host, change) -> orderToModel(convertException(service.findById(change.getKey().getId()))).thenAccept(this::finishOrder));

        // The same external reference is recomputed for the payload, and the notification URL is
        // attached so the remote side can reach the monitor.
        return convertException(service.create(getCompany(), fullPosName(),
                new OrderDto(
                        externalReference(orderRequest.getTicketNumber()),
                        getSponsorId(),
                        items,
                        null,
                        null,
                        buildNotificationUrl(),
                        null,
                        null,
                        null,
                        null
                )
        )).thenCompose(orderDto -> {
            log(LogManager.EventType.ORDER_CREATED, orderDto);
            // After this point the caller may cancel, which goes through delete.
            canCancelCallback.accept(true);
            // Chaining onto the shared future makes the returned future wait for the finishing
            // notification or poll rather than for the create response.
            return future;
        });
    }

    @Override
    public CompletableFuture<ActionStatus> delete() {
        // Requires an active order; calling it after stop throws IllegalStateException.
        checkActiveOrder(true);
        return service.delete(getCompany(), fullPosName()).thenApply(response -> {
            if (response.isSuccessful()) {
                log(LogManager.EventType.ORDER_DELETED, null);
                stop();
                return ActionStatus.ok();
            } else {
                // A non-successful response is thrown from inside thenApply, so it surfaces as an
                // exceptional completion of the returned future.
                throw readException(response);
            }
        });
    }

    @Override
    public CompletableFuture<OrderStatus> checkManualStatus() {
        checkActiveOrder(true);
        // Queries by the stored external reference. A found order goes to finishOrder, which
        // completes the create future only if the order is finished and not reverted. The status
        // is computed from the order in either case.
        return findOrder(currentExternalReference, null).thenApply(order -> {
            if (order != null) {
                finishOrder(order);
                return OrderStatus.fromOrderAndAmount(order, expectedAmount);
            } else {
                return OrderStatus.unfinished();
            }
        });
    }

    @Override
    public void checkAutomaticStatus() {
        // Hands retry the isActive check and checkManualStatus, so each attempt performs the same
        // query as a manual check.
        retry(false, this::isActive, this::checkManualStatus);
    }

    @Override
    public CompletableFuture<OrderStatus> getStatus() {
        // Reads the status without the active check and without finishing the order, so it can be
        // called after stop for the last reference.
        return findOrder(currentExternalReference, null).thenApply(order -> order != null ? OrderStatus.fromOrderAndAmount(order, expectedAmount) : OrderStatus.unfinished());
    }

    @Override
    public void stop() {
        // Idempotent: a second call finds the monitor null and does nothing.
        if (notificationMonitor != null) {
            notificationMonitor.close();
            notificationMonitor = null;
            future = null;
        }
    }

    /**
     * Example: with base "B/", company C, store S and POS P this yields
     * "B/mp/notify/mercadopago/C/S/P". No separator is added before "mp/notify", so the base must
     * end with a slash.
     */
    private String buildNotificationUrl() {
        return new StringBuilder().append(notificationEnvironmentManager.notificationServiceBaseUrl())
                .append("mp/notify")
                .append("/")
                .append("mercadopago")
                .append("/")
                .append(getCompany())
                .append("/")
                .append(getStoreId())
                .append("/")
                .append(getPosName())
                .toString();
    }

    private boolean isActive() {
        return notificationMonitor != null;
    }

    private void finishOrder(Order order) {
        checkActiveOrder(true);
        // The id check ties the notification to the current order, because the monitor key covers
        // every merchant order at this POS.
        if (order.isFinished() && !order.isReverted() && order.getId().equals(currentExternalReference)) {
            log(LogManager.EventType.ORDER_FINISHED, order);
            final OrderStatus orderStatus = OrderStatus.fromOrderAndAmount(order, expectedAmount);
            // The future is captured before stop nulls the field. Completing it afterwards means
            // callbacks on it already see the manager inactive and may start a new order.
            final CompletableFuture<OrderStatus> future = this.future;
            stop();
            future.complete(orderStatus);
        }
    }

    private CompletableFuture<Order> findOrder(String externalReference, String status) {
        return orderToModel(findOrder(service, externalReference, status));
    }

    /**
     * A null order passes through as null. Otherwise every listed payment is fetched in parallel,
     * allOf waits for all of them, and join then only collects results that are already done. A
     * null payment list converts as an empty list. Any failed lookup fails the whole result.
     */
    private CompletableFuture<Order> orderToModel(CompletableFuture<OrderDto> orderFuture) {
        return orderFuture.thenCompose(order -> {
            if (order != null) {
                final List<OrderPaymentDto> paymentDtos = order.getOrderPayments();
                final CompletableFuture<List<PaymentDto>> paymentListFuture;
                if (paymentDtos != null) {
                    final List<CompletableFuture<PaymentDto>> paymentFutures = paymentDtos
                            .stream()
                            .map(orderPaymentDto -> paymentService.findByPaymentId(orderPaymentDto.getId()))
                            .collect(Collectors.toList());
                    paymentListFuture = CompletableFuture.allOf(paymentFutures.toArray(new CompletableFuture[0]))
                            .thenApply(dummy -> paymentFutures.stream().map(CompletableFuture::join).collect(Collectors.toList()));
                } else {
                    paymentListFuture = CompletableFuture.completedFuture(ImmutableList.of());
                }
                return paymentListFuture.thenApply(payments -> ModelConversion.orderToModel(order, payments));
            } else {
                return CompletableFuture.completedFuture(null);
            }
        });
    }

    private void checkActiveOrder(boolean active) {
        // For example, calling with true while no monitor exists throws "Order active expected".
        checkState(isActive() == active, "Order " + (active ? "active" : "not active") + " expected");
    }

    private void log(@Nonnull LogManager.EventType eventType, @Nullable Object extraData) {
        // Adds the current reference and expected amount to every log entry from this class.
        log(eventType, currentExternalReference, expectedAmount, extraData);
    }
}
