/*
 * Card version of the order manager: its public create starts a payment with
 * TerminalOperationMethod.CARD. Polling, cancellation and status handling all come from
 * BasePrismaOrderManager.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.service.PaymentService;
import ar.com.quabedex.prisma.core.api.service.dto.TerminalOperationMethod;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class CardOrderManager extends BasePrismaOrderManager {

    @Inject
    public CardOrderManager(@Nonnull EnvironmentManager environmentManager, @Nonnull PaymentService paymentService) {
        super(environmentManager, paymentService);
    }

    public CompletableFuture<OrderStatus> create(
            @Nonnull OrderRequest orderRequest,
            @Nonnull Consumer<Boolean> canCancelCallback) {
        // Forwards the request and callback unchanged. The returned future completes when the card
        // payment ends or fails, as in the shared create.
        return create(orderRequest, TerminalOperationMethod.CARD, canCancelCallback);
    }

}
