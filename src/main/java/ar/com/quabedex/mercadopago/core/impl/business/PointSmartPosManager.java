/*
 * Adapts the shared POS management to the Point Smart configuration, reusing the base behaviour
 * with the "mercadopagopointsmart" qualifier. All three QR code queries are answered with futures
 * already completed with null, and none of them makes a remote call.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.PosService;
import ar.com.quabedex.mercadopago.core.api.service.StoreService;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.PosManager;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class PointSmartPosManager extends BasePosManager implements PosManager {

    @Inject
    public PointSmartPosManager(@Nonnull @MercadoPagoPointSmart PosService service,
                                @Nonnull @MercadoPagoPointSmart StoreService storeService,
                                @Nonnull @MercadoPagoPointSmart CompanyEnvironmentManager environmentManager,
                                @Nonnull LogManager logManager) {

        super(service, storeService, environmentManager, logManager, "mercadopagopointsmart");
    }

    @Override
    public CompletableFuture<String> getQrCodeUrl() {
        // Completes with null rather than failing, so callers must accept a missing URL.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<String> getQrCodeTemplateUrl() {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<byte[]> getQrCodeImage() {
        // A null image array, not an empty one, is returned.
        return CompletableFuture.completedFuture(null);
    }
}
