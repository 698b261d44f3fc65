/*
 * Runs one payment at a Point Smart device by creating a payment intent, waiting for a webhook
 * notification about it, and completing the future returned by create when the intent turns into a
 * finished, non-reverted order. The state shared across calls is the pending future, the intent id
 * in currentPaymentId, the expected amount and the notification monitor. A non-null monitor marks
 * the manager as active, and the monitor is set only after the intent exists. delete cancels the
 * intent, and stop closes the monitor. Polling through checkManualStatus or checkAutomaticStatus
 * can complete the order the same way a notification does.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.business.MercadoPagoException;
import ar.com.quabedex.mercadopago.core.api.business.PointSmartEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.PaymentService;
import ar.com.quabedex.mercadopago.core.api.service.PointSmartService;
import ar.com.quabedex.mercadopago.core.api.service.dto.AdditionalInfo;
import ar.com.quabedex.mercadopago.core.api.service.dto.IntentDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.IntentPaymentDto;
import ar.com.quabedex.mercadopago.service.dto.CompanyKey;
import ar.com.quabedex.mercadopago.service.dto.NotificationDto;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;

import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

public class PointSmartOrderManager extends BaseMercadoPagoManager<PointSmartService> implements OrderManager {

    private final PaymentService paymentService;
    private final ChangeMonitorFactory changeMonitorFactory;
    private final PointSmartEnvironmentManager pointSmartEnvironmentManager;

    private CompletableFuture<OrderStatus> future;
    private String currentPaymentId;
    private BigDecimal expectedAmount;
    private ChangeMonitor<NotificationDto> notificationMonitor;

    @Inject
    public PointSmartOrderManager(@Nonnull @MercadoPagoPointSmart PointSmartService service,
                                  @Nonnull ChangeMonitorFactory changeMonitorFactory,
                                  @Nonnull @MercadoPagoPointSmart PaymentService paymentService,
                                  @Nonnull @MercadoPagoPointSmart CompanyEnvironmentManager companyEnvironmentManager,
                                  @Nonnull LogManager logManager,
                                  @Nonnull PointSmartEnvironmentManager environmentManager) {

        super(service, companyEnvironmentManager, logManager, "mercadopagopointsmart");
        this.changeMonitorFactory = checkNotNull(changeMonitorFactory);
        this.paymentService = checkNotNull(paymentService);
        this.pointSmartEnvironmentManager = checkNotNull(environmentManager);
    }

    /**
     * Always an empty list; only the single current intent is tracked.
     */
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
        // Unlike extra cash being ignored elsewhere, a request carrying extra cash fails here with
        // IllegalArgumentException before any state changes.
        checkArgument(orderRequest.getExtraCash() == null, "Extra cash not supported");
        checkActiveOrder(false);
        // Cancelling stays disabled until the intent has been created.
        canCancelCallback.accept(false);

        // The future and amount are set before the remote call, but the manager only becomes
        // active once the intent id is known.
        future = new CompletableFuture<>();
        expectedAmount = orderRequest.getExpectedAmount();

        // Sends the device id, the ticket-based external reference, the receipt-printing flag and
        // the expected amount as the intent.
        return convertException(service.createPaymentIntent(pointSmartEnvironmentManager.getDeviceId(), new IntentDto(new AdditionalInfo(
                        externalReference(orderRequest.getTicketNumber()),
                        pointSmartEnvironmentManager.isPrintReceiptEnabled(),
                        "123"),
                orderRequest.getExpectedAmount()))
        .thenCompose(dto -> {
            // The intent id becomes the handle for delete, polling and logging.
            currentPaymentId = dto.getId();
            log(LogManager.EventType.ORDER_CREATED, dto);
            // The monitor is scoped to this single intent id under topic "point_integration_wh",
            // with no store or host in the key.
            notificationMonitor = changeMonitorFactory.create(
                    ChangeKey.create(
                            NotificationDto.class,
                            CompanyKey.create("mercadopagopointsmart", getCompany()),
                            null,
                            null,
                            "point_integration_wh",
                            currentPaymentId)
            );
            // Uses up to five retries, so a notification that arrives while the intent is still in
            // an intermediate state waits for a final state before finishOrder runs.
            notificationMonitor.addChangeListener((host, change) -> findOrder(5).thenAccept(this::finishOrder));

            canCancelCallback.accept(true);
            return future;
        }));
    }

    @Override
    public CompletableFuture<ActionStatus> delete() {
        checkActiveOrder(true);

        // handle sees both outcomes, and each branch returns a future. The trailing
        // thenCompose(Function.identity()) flattens the nested future.
        return convertException(service.deletePaymentIntent(pointSmartEnvironmentManager.getDeviceId(), currentPaymentId)).handle((payment, deleteError) -> {
            if (deleteError == null) {
                log(LogManager.EventType.ORDER_DELETED, payment);
                stop();
                return CompletableFuture.completedFuture(ActionStatus.ok());
            } else {
                // The MercadoPagoException may be wrapped, so its cause chain is searched.
                final MercadoPagoException mpEx = ExceptionUtils.findCause(deleteError, MercadoPagoException.class);
                if (mpEx != null) {
                    final Optional<BasePaymentException.Error> ticketAcceptedError = mpEx.findErrorByType(ActionStatus.ErrorType.PAYMENT_IN_PROCESS);
                    // A payment already in process is not a failure of the call. It comes back as
                    // a normal error ActionStatus, and the order stays active.
                    if (ticketAcceptedError.isPresent()) {
                        return CompletableFuture.<ActionStatus>completedFuture(ActionStatus.error(
                                ActionStatus.ErrorType.PAYMENT_IN_PROCESS,
                                ticketAcceptedError.get().getMessage()
                        ));
                    }
                }
                // Any other error is handed to errorFuture unchanged, and the order stays active.
                return this.<ActionStatus>errorFuture(deleteError);
            }
        }).thenCompose(Function.identity());
    }

    @Override
    public CompletableFuture<OrderStatus> checkManualStatus() {
        // When no intent is active this answers unfinished without querying. The remote lookup
        // happens only while active.
        return isActive() ? findOrder().thenApply(order -> {
            if (order != null) {
                finishOrder(order);
                return OrderStatus.fromOrderAndAmount(order, expectedAmount);
            } else {
                return OrderStatus.unfinished();
            }
        }) : CompletableFuture.completedFuture(OrderStatus.unfinished());
    }

    @Override
    public void checkAutomaticStatus() {
        retry(false, this::isActive, this::checkManualStatus);
    }

    @Override
    public CompletableFuture<OrderStatus> getStatus() {
        return findOrder().thenApply(order -> order != null ? OrderStatus.fromOrderAndAmount(order, expectedAmount) : OrderStatus.unfinished());
    }

    @Override
    public void stop() {
        if (notificationMonitor != null) {
            notificationMonitor.close();
            notificationMonitor = null;
            future = null;
        }
    }

    private boolean isActive() {
        return notificationMonitor != null;
    }

    /**
     * The intent is already identified by currentPaymentId, so only finished and not reverted are
     * checked. The future is captured before stop nulls it, then completed.
     */
    private void finishOrder(Order order) {
        checkActiveOrder(true);
        if (order.isFinished() && !order.isReverted()) {
            log(LogManager.EventType.ORDER_FINISHED, order);
            final OrderStatus orderStatus = OrderStatus.fromOrderAndAmount(order, expectedAmount);
            final CompletableFuture<OrderStatus> future = this.future;
            stop();
            future.complete(orderStatus);
        }
    }

    private CompletableFuture<Order> findOrder() {
        // Zero retries: exactly one query, with no sleeping.
        return findOrder(0);
    }

    /**
     * Example: findOrder(5) against an intent that stays intermediate queries six times with five
     * one-second sleeps between them, then converts whatever state it last saw.
     */
    private CompletableFuture<Order> findOrder(int retries) {
        return convertException(service.findPaymentIntent(currentPaymentId)).thenCompose(order -> {
            // Only intermediate states trigger a retry; any other state is converted at once.
            if (retries > 0 && order.getState().isIntermediate()) {
                try {
                    // This sleep blocks the thread that completed the previous lookup.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is rethrown unchecked, so it fails the returned future.
                    throw new RuntimeException(e);
                }
                return findOrder(retries - 1);
            } else {
                final IntentPaymentDto intentPaymentDto = order.getPayment();
                // Without a linked payment the intent is converted alone; otherwise the payment is
                // fetched first and both are converted together.
                return intentPaymentDto != null ?
                        paymentService.findByPaymentId(intentPaymentDto.getId()).thenApply(payment -> ModelConversion.intentToModel(order, payment)) :
                        CompletableFuture.completedFuture(ModelConversion.intentToModel(order, null));
            }
        });
    }

    private void checkActiveOrder(boolean active) {
        checkState(isActive() == active, "Order " + (active ? "active" : "not active") + " expected");
    }

    private void log(@Nonnull LogManager.EventType eventType, @Nullable Object extraData) {
        // Tags each log entry with the intent id and the expected amount.
        log(eventType, currentPaymentId, expectedAmount, extraData);
    }
}
