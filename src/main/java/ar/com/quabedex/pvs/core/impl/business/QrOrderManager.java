/*
 * Creates QR orders by delegating to the shared PVS order manager. The only change it makes is a
 * fixed "QR" argument; the environment and SuperPos service are passed straight to the base
 * constructor.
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

public class QrOrderManager
    extends BasePvsOrderManager {

    @Inject
    public QrOrderManager(@Nonnull EnvironmentManager environmentManager, @Nonnull SuperPosService superPosService) {
        super(environmentManager, superPosService);
    }

    @Override
    public CompletableFuture<OrderStatus> create(@Nonnull OrderRequest orderRequest, @Nonnull Consumer<Boolean> canCancelCallback) {
        // The request and cancel callback pass through unchanged, and the literal "QR" is inserted
        // as the middle argument.
        return super.create(orderRequest, "QR", canCancelCallback);
    }

}
