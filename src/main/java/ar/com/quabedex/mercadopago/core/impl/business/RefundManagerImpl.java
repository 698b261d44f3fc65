/*
 * Refunds a closed order. Arguments are checked, cancellation is switched off, and the order is
 * looked up with the "closed" status. The paid amount is then compared with the expected amount,
 * each payment on the order is refunded through PaymentService, and an ORDER_REFUNDED event is
 * logged. A missing order or an amount mismatch is reported as a failed future, not a thrown
 * exception.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.OrderService;
import ar.com.quabedex.mercadopago.core.api.service.PaymentService;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.OrderPaymentDto;
import ar.com.quabedex.payment.core.api.business.InvalidAmountException;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.OrderNotFoundException;
import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.Refund;
import ar.com.quabedex.payment.core.api.business.RefundManager;
import ar.com.quabedex.payment.core.impl.business.NonInteractiveRefund;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class RefundManagerImpl extends BaseMercadoPagoManager<PaymentService> implements RefundManager  {

    /**
     * Used to look up the order, and its class is recorded as the source in the not-found and
     * amount exceptions.
     */
    private final OrderService orderService;

    @Inject
    public RefundManagerImpl(@Nonnull @MercadoPago PaymentService service,
                             @Nonnull @MercadoPago OrderService orderService,
                             @Nonnull @MercadoPago CompanyEnvironmentManager environmentManager,
                             @Nonnull LogManager logManager) {
        super(service, environmentManager, logManager, "mercadopago");
        this.orderService = Preconditions.checkNotNull(orderService);
    }

    @Override
    public CompletableFuture<Refund> refund(@Nonnull String orderId, @Nonnull BigDecimal expectedAmount, @Nonnull Consumer<Boolean> canCancelCallback) {
        Preconditions.checkNotNull(orderId);
        Preconditions.checkNotNull(expectedAmount);
        Preconditions.checkNotNull(canCancelCallback);

        // The callback is told false before any lookup starts, so the caller cannot cancel once a
        // refund is under way.
        canCancelCallback.accept(false);

        return findOrder(orderService, orderId, "closed").thenCompose(orderDto -> {
            if (orderDto == null) {
                // The order id fills both id slots, and "?" stands in for the field this manager
                // has no value for.
                return errorFuture(new OrderNotFoundException(orderService.getClass(), orderId, orderId, "?"));
            }
            // The comparison rule lives in OrderStatus.areAmountEquals; only when it accepts the
            // paid amount, for example 100.00 paid against 100.00 expected, are any refunds sent.
            if (!OrderStatus.areAmountEquals(orderDto.getPaidAmount(), expectedAmount)) {
                return errorFuture(new InvalidAmountException(orderService.getClass(), orderId, orderId, "?", expectedAmount, orderDto.getPaidAmount()));
            }
            return refund(orderId, orderDto);
        });
    }

    private CompletableFuture<Refund> refund(String orderId, OrderDto orderDto) {
        if (orderDto.getOrderPayments() != null){
            List<CompletableFuture<Void>> futures = Lists.newArrayList();
            for (OrderPaymentDto payment : orderDto.getOrderPayments()) {
                // One refund request is started per payment, all before any completes, so they run
                // concurrently in no fixed order.
                futures.add(convertException(service.refund(payment.getId(), orderId)));
            }
            // allOf completes only when every request has finished. If any request fails, the
            // returned future fails and no event is logged. An empty payment list completes at
            // once and is logged.
            return CompletableFuture.allOf(futures.toArray(new CompletableFuture[futures.size()])).thenApply(dummy -> {
                // The order's paid amount is logged as the refunded amount.
                log(LogManager.EventType.ORDER_REFUNDED, orderId, orderDto.getPaidAmount(), orderDto);
                return new NonInteractiveRefund(orderId);
            });
        }

        // With no payment list, nothing is sent to the payment service, but the refund is still
        // logged and reported as done.
        log(LogManager.EventType.ORDER_REFUNDED, orderId, orderDto.getPaidAmount(), orderDto);
        return CompletableFuture.completedFuture(new NonInteractiveRefund(orderId));
    }

}
