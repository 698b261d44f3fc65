/*
 * Order manager for the QR payment method. It passes its environment manager and payment service
 * to BasePrismaOrderManager, and its create overload fixes the terminal operation method to
 * QR_CODE, so callers supply only the order request and a cancel-availability callback.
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

/**
 * Order manager for PrismaQr.
 */
public class QrOrderManager extends BasePrismaOrderManager {

    @Inject
    public QrOrderManager(
            @Nonnull final EnvironmentManager environmentManager, @Nonnull final PaymentService paymentService) {
        super(environmentManager, paymentService);
    }

    /**
     * Delegates to the inherited three-argument create with TerminalOperationMethod.QR_CODE.
     * canCancelCallback is passed through unchanged.
     */
    public CompletableFuture<OrderStatus> create(@Nonnull final OrderRequest orderRequest, @Nonnull Consumer<Boolean> canCancelCallback) {
        return create(orderRequest, TerminalOperationMethod.QR_CODE, canCancelCallback);
    }
}
