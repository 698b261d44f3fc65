/*
 * Refunds a Point Smart payment in three steps. It looks up the payment intent by the order id,
 * then loads the payment the intent points to, and refunds it only when that payment is closed. An
 * already refunded payment yields a completed refund without a remote call. Any other intent or
 * payment state ends in an exceptional future.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import static com.google.common.base.Preconditions.checkNotNull;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.PaymentService;
import ar.com.quabedex.mercadopago.core.api.service.PointSmartService;
import ar.com.quabedex.mercadopago.core.api.service.dto.PaymentDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.PaymentIntentState;
import ar.com.quabedex.payment.core.api.business.Conversation;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.Refund;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.impl.business.NonInteractiveRefund;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * The base service here is the payment service; the Point Smart service is used only to resolve
 * intents.
 */
public class PointSmartRefundManager extends BaseMercadoPagoManager<PaymentService> implements RefundManager {

    private final PointSmartService pointSmartService;

    @Inject
    public PointSmartRefundManager(@Nonnull @MercadoPagoPointSmart PaymentService service,
                                   @Nonnull @MercadoPagoPointSmart PointSmartService pointSmartService,
                                   @Nonnull @MercadoPagoPointSmart CompanyEnvironmentManager environmentManager,
                                   @Nonnull LogManager logManager) {

        super(service, environmentManager, logManager, "mercadopagopointsmart");
        this.pointSmartService = checkNotNull(pointSmartService);
    }

    @Override
    public CompletableFuture<Refund> refund(@Nonnull String orderId, @Nonnull BigDecimal expectedAmount, @Nonnull Consumer<Boolean> canCancelCallback) {
        checkNotNull(orderId);
        checkNotNull(expectedAmount);
        checkNotNull(canCancelCallback);
        // Cancelling is disabled at the start and never re-enabled here.
        canCancelCallback.accept(false);

        // The order id given by the caller is treated as the payment intent id.
        return convertException(pointSmartService.findPaymentIntent(orderId)).thenCompose(intent -> {
            // Only FINISHED intents can be refunded; any other state fails with
            // IllegalStateException naming the state.
            if (intent.getState() != PaymentIntentState.FINISHED) {
                return errorFuture(new IllegalStateException("Invalid intent state: " + intent.getState()));
            } else if (intent.getPayment() == null) {
                return errorFuture(new IllegalStateException("Intent state has no payment"));
            } else {
                return convertException(service.findByPaymentId(intent.getPayment().getId()))
                        .thenCompose(payment -> {
                            // An already refunded payment returns a COMPLETED refund, so repeating
                            // a refund is not an error.
                            if (payment.isRefunded()) {
                                return CompletableFuture.completedFuture(new NonInteractiveRefund(orderId, Conversation.Status.COMPLETED));
                            } else if (payment.isClosed()) {
                                return refund(orderId, payment);
                            } else {
                                return errorFuture(new IllegalStateException("Invalid payment status: " + payment.getStatus()));
                            }
                        });
            }
        });
    }

    private CompletableFuture<Refund> refund(String orderId, PaymentDto paymentDto) {
        // The refund call passes the payment id and the order id; its response body is not used.
        return convertException(service.refund(paymentDto.getId(), orderId)).thenApply(dummy -> {
            // The logged amount is the payment's transaction amount rather than the expectedAmount
            // passed in by the caller.
            log(LogManager.EventType.ORDER_REFUNDED, orderId, paymentDto.getTransactionAmount(), paymentDto);
            return new NonInteractiveRefund(orderId);
        });
    }
}
