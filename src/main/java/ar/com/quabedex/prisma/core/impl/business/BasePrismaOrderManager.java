/*
 * Drives one payment order on a Prisma terminal. create starts the payment remotely and then polls
 * its status, and the future it hands back completes when the payment ends or fails. The flow
 * shares state: future marks an active order, currentPaymentId is filled once startPayment
 * answers, and expectedAmount is compared with the paid amount whenever a status is built. Actions
 * that need the payment id before it arrives, such as getPayment and delete, wait in
 * pendingPaymentIdActions until setCurrentPaymentId runs them. stop clears the active order, which
 * ends polling, and each create overwrites the shared fields, so an instance tracks one order at a
 * time.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;
import ar.com.quabedex.payment.core.api.business.OrderManager;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.Item;
import ar.com.quabedex.payment.core.api.business.model.Order;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.business.OrderCancellationException;
import ar.com.quabedex.prisma.core.api.business.PrismaException;
import ar.com.quabedex.prisma.core.api.service.PaymentService;
import ar.com.quabedex.prisma.core.api.service.dto.Operation;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentData;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentRequestConfirmation;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentRequestData;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentStatus;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsConfirmationsRequest;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsConfirmationsResponse;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsRequest;
import ar.com.quabedex.prisma.core.api.service.dto.PaymentsResponse;
import ar.com.quabedex.prisma.core.api.service.dto.PrintMethod;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequest;
import ar.com.quabedex.prisma.core.api.service.dto.SearchesRequestFilters;
import ar.com.quabedex.prisma.core.api.service.dto.TerminalOperationMethod;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

public abstract class BasePrismaOrderManager extends BasePrismaManager<PaymentService> implements OrderManager {

    /**
     * Upper bound on the text shown on the terminal. buildTerminalText cuts longer text to this
     * length rather than rejecting it.
     */
    private static final int MAX_TERMINAL_TEXT_LENGTH = 20;

    /**
     * Non-null while an order is active, which is what isActive reads. stopFuture takes it and
     * clears it, so later finishes complete a detached future instead.
     */
    private CompletableFuture<OrderStatus> future;
    private BigDecimal expectedAmount;
    private String currentPaymentId;
    private Consumer<Boolean> canCancelCallback;
    // Aquellas acciones que fueron posteriores a una creación de orden (create)
    // pero que como ésta se ejecuta con asincronismo propio toca esperar a que se complete.
    private final List<Runnable> pendingPaymentIdActions;

    BasePrismaOrderManager(@Nonnull EnvironmentManager environmentManager, @Nonnull PaymentService paymentService) {
        super(paymentService, environmentManager);
        this.pendingPaymentIdActions = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Lists the last day's orders on this terminal whose payment is still requested, waiting for
     * confirmation or processing. It adds a payment_status IN filter to the shared terminal and
     * date filter.
     */
    public CompletableFuture<List<Order>> findCurrentOrders() {
        return this.findOrders(
                this.filterByCurrentTerminal("payment_date")
                        .addFiltersItem(new SearchesRequestFilters()
                                .field("payment_status")
                                .operation(Operation.IN)
                                .values(ImmutableList.of(PaymentStatus.PAYMENT_REQUEST.name(),
                                        PaymentStatus.WAITING_CONFIRMATION.name(),
                                        PaymentStatus.PROCESSING_PAYMENT.name()))));
    }

    public CompletableFuture<ActionStatus> cancelPendingOrder(@Nonnull String orderId) {
        Preconditions.checkNotNull(orderId);
        // Cancels an order by its id directly, so it needs neither an active order nor a
        // currentPaymentId, and it passes a fixed note to the remote undo.
        return this.delete(orderId, "Cancelaci\u00c3\u00b3n");
    }

    CompletableFuture<OrderStatus> create(
            @Nonnull OrderRequest orderRequest,
            @Nonnull TerminalOperationMethod terminalOperationMethod,
            @Nonnull Consumer<Boolean> canCancelCallback) {
        Preconditions.checkNotNull(orderRequest);
        Preconditions.checkNotNull(terminalOperationMethod);
        // Stores the callback and tells it false right away, so cancellation is refused until
        // startPayment has answered.
        this.canCancelCallback = Preconditions.checkNotNull(canCancelCallback);
        canCancelCallback.accept(false);
        CompletableFuture<OrderStatus> orderFuture = new CompletableFuture<>();
        this.future = orderFuture;
        this.expectedAmount = orderRequest.getExpectedAmount();
        // Clearing the id makes later getPayment and delete calls wait in the queue until the new
        // payment id is known.
        this.currentPaymentId = null;

        // Example: items totalling 150.00 are sent as paymentAmount through
        // FormatUtils.amountToString. The terminal text becomes the POS name, " - " and the
        // currency form of 150.00, cut to 20 characters.
        BigDecimal totalAmount = Item.getTotal(orderRequest.getItems());
        BigDecimal extraCash = orderRequest.getExtraCash();
        // The later qrBenefitCode call overrides the earlier false, so the flag is true only for
        // QR_CODE.
        return convertException(this.service.startPayment(
                new PaymentsRequest()
                        .paymentRequestData(
                                new PaymentRequestData()
                                        .setTerminalParams(buildTerminalText(totalAmount), this.environmentManager)
                                        .setEcrParams(this.environmentManager)
                                        .ecrTransactionId(FormatUtils.formatTicketNumber(orderRequest.getTicketNumber()))
                                        .terminalOperationMethod(terminalOperationMethod)
                                        .changeAmount(extraCash != null ? FormatUtils.amountToString(extraCash) : null)
                                        .qrBenefitCode(false)
                                        .printMethod(PrintMethod.MOBITEF_NON_FISCAL)
                                        .cardBrandProduct(orderRequest.getExpectedCardBrand())
                                        .installmentsNumber(orderRequest.getExpectedInstallments())
                                        .paymentAmount(FormatUtils.amountToString(totalAmount))
                                        .qrBenefitCode(TerminalOperationMethod.QR_CODE.equals(terminalOperationMethod))),
                this.environmentManager.getCuitCuil()))
                .handle((payment, createError) -> {
                    // On success the id is stored first, which runs the queued actions, and only
                    // then does polling start. On failure the order future fails and the order is
                    // cleared. Both branches return null so that the chain moves on to the
                    // callback.
                    if (createError == null) {
                        // Aseguramos que las acciones pendientes
                        // sean disparadas posteriormente a la creación de la orden.
                        setCurrentPaymentId(payment.getPaymentData().getPaymentId());
                        checkAutomaticStatus();
                    } else {
                        // Va a eliminar el future unicamente en caso de error.
                        completeExceptionally(createError);
                    }
                    return null;
                })
                .thenCompose(x -> {
                    // Reached on success and failure alike, because handle absorbed the error. The
                    // caller then waits on orderFuture, which carries any failure.
                    canCancelCallback.accept(true);
                    return orderFuture;
                });
    }

    /**
     * Deletes the current payment, waiting for its id if it is not yet known. An ok status also
     * ends the active order, which stops polling, while a PAYMENT_IN_PROCESS result leaves the
     * order active.
     */
    public CompletableFuture<ActionStatus> delete() {
        return dowWithPaymentId(() -> this.delete(currentPaymentId, null)
                .thenApply(status -> {
                    if (status.isOk()) {
                        stop();
                    }
                    return status;
                }));
    }

    /**
     * Translates undo failures. A PrismaException with a PAYMENT_IN_PROCESS error becomes a normal
     * ActionStatus error result, and an HTTP 500 becomes an OrderCancellationException. Other
     * failures fail the returned future unchanged, and a null orderNotes is sent as an empty
     * string.
     */
    private CompletableFuture<ActionStatus> delete(String paymentId, String orderNotes) {
        CompletableFuture<ActionStatus> resultFuture = new CompletableFuture<>();
        convertException(this.service.undoPayment(
                paymentId,
                this.environmentManager.getCuitCuil(),
                this.environmentManager.getSubnetAcquirerId(),
                Strings.nullToEmpty(orderNotes)))
                .handle((result, error) -> {
                    if (error == null) {
                        resultFuture.complete(ActionStatus.ok());
                    } else {
                        PrismaException prismaException = ExceptionUtils.findCause(error, PrismaException.class);
                        if (prismaException != null) {
                            Optional<BasePaymentException.Error> statusPayMt006Error = prismaException.findErrorByType(ActionStatus.ErrorType.PAYMENT_IN_PROCESS);
                            if (statusPayMt006Error.isPresent()) {
                                resultFuture.complete(ActionStatus.error(ActionStatus.ErrorType.PAYMENT_IN_PROCESS, statusPayMt006Error.get().getMessage()));
                            } else if (prismaException.isHttpException(500)) {
                                resultFuture.completeExceptionally(OrderCancellationException.fromException(prismaException));
                            } else {
                                resultFuture.completeExceptionally(prismaException);
                            }
                        } else {
                            resultFuture.completeExceptionally(error);
                        }
                    }

                    return null;
                });
        return resultFuture;
    }

    public CompletableFuture<OrderStatus> checkManualStatus() {
        // A payment waiting for confirmation is confirmed first, and the confirmed data decides
        // the status. Any other status, or no payment yet, is used as read. getPayment throws
        // IllegalStateException synchronously when no order is active.
        return getPayment().thenCompose(payment -> {
            PaymentStatus status = payment != null ? payment.getPaymentData().getPaymentStatus() : null;
            CompletableFuture<PaymentData> confirmationFuture = status == PaymentStatus.WAITING_CONFIRMATION
                    ? confirmPayment(currentPaymentId).thenApply(PaymentsConfirmationsResponse::getPaymentData)
                    : CompletableFuture.completedFuture(payment != null ? payment.getPaymentData() : null);
            return confirmationFuture.thenApply(this::convertAndFinish);
        });
    }

    /**
     * Finished orders close the order future through finishOrder, and unfinished ones keep it
     * open. A conversion failure, such as an ERROR payment status, fails the order future and is
     * then rethrown to the caller.
     */
    private OrderStatus convertAndFinish(PaymentData pd) {
        try {
            OrderStatus orderStatus = paymentToOrderStatus(pd);
            if (!orderStatus.isUnfinished()) {
                finishOrder(orderStatus.getOrder());
            }
            return orderStatus;
        } catch (RuntimeException e) {
            completeExceptionally(e);
            throw e;
        }
    }

    public void checkAutomaticStatus() {
        // Hands retry isActive as the condition and checkManualStatus as the action. Once stop
        // clears future, isActive turns false.
        retry(this::isActive, this::checkManualStatus);
    }

    protected void sleep() {
        try {
            // Waits two seconds. An interrupt is rethrown as an unchecked RuntimeException.
            Thread.sleep(2 * 1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public CompletableFuture<OrderStatus> getStatus() {
        // Unlike checkManualStatus, this only reads the status: it neither confirms the payment
        // nor finishes the order.
        return getPayment().thenApply(this::paymentToOrderStatus);
    }

    private CompletableFuture<PaymentsResponse> getPayment() {
        checkActiveOrder(true);
        return dowWithPaymentId(() -> convertException(
                this.service.getPayment(
                        currentPaymentId,
                        this.environmentManager.getCuitCuil(),
                        this.environmentManager.getSubnetAcquirerId())));
    }

    private OrderStatus paymentToOrderStatus(PaymentsResponse payment) {
        return payment == null ? OrderStatus.unfinished() : paymentToOrderStatus(payment.getPaymentData());
    }

    /**
     * Example: any status other than ERROR yields an OrderStatus that compares the paid order with
     * expectedAmount. ERROR turns the payment's error list into an exception that is thrown to the
     * caller.
     */
    private OrderStatus paymentToOrderStatus(PaymentData paymentData) {
        if (paymentData == null) {
            return OrderStatus.unfinished();
        }
        PaymentStatus status = paymentData.getPaymentStatus();
        if (status != PaymentStatus.ERROR) {
            return OrderStatus.fromOrderAndAmount(DtoUtils.paymentDataToOrder(paymentData), this.expectedAmount);
        }
        throw DtoUtils.errorDataToException(this.service.getClass(), paymentData.getErrors());
    }

    public void stop() {
        // Clearing future makes isActive false, which ends automatic polling and makes getPayment
        // throw until the next create.
        this.future = null;
        this.canCancelCallback = null;
    }

    /**
     * Only finished orders close. A cancelled order is deleted remotely first, and the order
     * future completes once the delete ends, failing with the delete's error if it fails.
     */
    private void finishOrder(Order order) {
        if (order.isFinished()) {
            // The future is taken and cleared before the delete, so the stop that follows an ok
            // delete changes nothing further and polling sees no active order.
            CompletableFuture<OrderStatus> future = stopFuture();
            OrderStatus orderStatus = OrderStatus.fromOrderAndAmount(order, expectedAmount);
            if (order.isCancelled()) {
                delete().whenComplete((status, deleteError) -> {
                    if (deleteError != null) {
                        future.completeExceptionally(deleteError);
                    } else {
                        future.complete(orderStatus);
                    }
                });
            } else {
                future.complete(orderStatus);
            }
        }
    }

    private CompletableFuture<OrderStatus> stopFuture() {
        CompletableFuture<OrderStatus> future = this.future;
        stop();
        // Returns a new future that no one else holds when no order is active, so callers can
        // complete it without a null check.
        return future != null ? future : new CompletableFuture<>();
    }

    private void completeExceptionally(Throwable ex) {
        stopFuture().completeExceptionally(ex);
    }

    private boolean isActive() {
        return future != null;
    }

    private void checkActiveOrder(boolean active) {
        // Throws IllegalStateException when the active state differs from the expectation, for
        // example checkActiveOrder(true) after stop.
        Preconditions.checkState(isActive() == active, "Order " + (active ? "active" : "not active") + " expected");
    }

    private CompletableFuture<List<Order>> findOrders(SearchesRequest filter) {
        return findOrders(this.service, filter);
    }

    private String buildTerminalText(BigDecimal amount) {
        String text = getPosName() + " - " + FormatUtils.amountToCurrency(amount);
        // Example: a POS name of "Main Counter Store", plus " - " and a currency string, exceeds
        // 20 characters and is cut at character 20, possibly in the middle of the amount.
        return text.length() > MAX_TERMINAL_TEXT_LENGTH ? text.substring(0, MAX_TERMINAL_TEXT_LENGTH) : text;
    }

    private CompletableFuture<PaymentsConfirmationsResponse> confirmPayment(String paymentId) {
        // Confirms with fixed receipt content and empty order notes.
        return convertException(this.service.confirmPayment(
                paymentId,
                new PaymentsConfirmationsRequest()
                        .paymentRequestConfirmation(new PaymentRequestConfirmation()
                                .taxReceiptContent("StarPos")
                                .orderNotes("")),
                this.environmentManager.getCuitCuil(),
                this.environmentManager.getSubnetAcquirerId()));
    }

    private <X> CompletableFuture<X> dowWithPaymentId(Supplier<CompletableFuture<X>> callback) {
        // When the id is known the callback runs at once. Otherwise it is queued, and the returned
        // delegate future mirrors the callback's result or failure once setCurrentPaymentId runs.
        // The callback reads currentPaymentId when it runs, not when it is queued.
        if (this.currentPaymentId != null) {
            return callback.get();
        } else {
            CompletableFuture<X> delegateFuture = new CompletableFuture<>();
            this.pendingPaymentIdActions.add(() -> callback.get()
                    .thenApply(delegateFuture::complete)
                    .exceptionally(delegateFuture::completeExceptionally));
            return delegateFuture;
        }
    }

    private void setCurrentPaymentId(String currentPaymentId) {
        // The id is set before the queue runs, so the queued callbacks read it. The actions run in
        // insertion order on the calling thread, and the queue is then emptied.
        this.currentPaymentId = currentPaymentId;
        for (Runnable action : this.pendingPaymentIdActions) {
            action.run();
        }
        this.pendingPaymentIdActions.clear();
    }

}
