/*
 * Card variant of the order manager: it is built by injection with the environment and service,
 * and it forwards each create request with the payment type CARD.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.OrderStatus;
import ar.com.quabedex.payment.core.api.business.model.OrderRequest;
import ar.com.quabedex.pvs.core.api.business.EnvironmentManager;
import ar.com.quabedex.pvs.core.api.service.SuperPosService;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class CardOrderManager extends BasePvsOrderManager {

    @Inject
    public CardOrderManager(@Nonnull EnvironmentManager environmentManager, @Nonnull SuperPosService superPosService) {
        super(environmentManager, superPosService);
    }

    @Override
    public CompletableFuture<OrderStatus> create(@Nonnull OrderRequest request, @Nonnull Consumer<Boolean> canCancelCallback) {
        // The type string becomes the type field of the start request body sent by the base
        // create.
        return super.create(request, "CARD", canCancelCallback);
    }

}
