/*
 * Loads the QR image for the injected Plus Pagos payment method as a binary resource, off the
 * caller's thread. The resource id has the form prefix.host.paymentMethodKey. The branch id is
 * tried first as the prefix, then the environment's store id. All three dependencies are required
 * non-null at construction.
 */
package ar.com.quabedex.electronicpayment.pluspagos;

import ar.com.quabedex.context.XPos;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.QrImageProvider;
import ar.com.quabedex.pluspagos.core.impl.business.PlusPagos;

import com.google.common.base.Preconditions;
import com.telvozo.pos.forms.DataLogicSystem;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Imagen QR guardada como resource con id:
 * POS.HOST.CLAVE_DEL_MEDIO_DE_PAGO
 */
public class ResourceQrImageProvider implements QrImageProvider {

    private final PaymentMethod paymentMethod;
    private final EnvironmentManager environmentManager;
    private final DataLogicSystem dataLogicSystem;

    @Inject
    public ResourceQrImageProvider(@Nonnull @PlusPagos PaymentMethod paymentMethod,
            @Nonnull EnvironmentManager environmentManager, @Nonnull DataLogicSystem dlSystem) {
        this.paymentMethod = Preconditions.checkNotNull(paymentMethod);
        this.environmentManager = Preconditions.checkNotNull(environmentManager);
        this.dataLogicSystem = Preconditions.checkNotNull(dlSystem);
    }

    public CompletableFuture<byte[]> getQrCodeImage() {
        // Without an explicit executor the supplier runs on the common fork-join pool, and any
        // exception it throws completes the returned future exceptionally.
        return CompletableFuture.supplyAsync(() -> {
            // intento resolver la imagen por POS else por comercio
            byte[] data = dataLogicSystem.getResourceAsBinary(XPos.getRootApp().getBranchId()
                    + "."
                    + XPos.getRootApp().getHost()
                    + "." + paymentMethod.getKey());

            // Example: branch "12", host "caja1", key "PP" first tries "12.caja1.PP"; if that is
            // missing it tries "<storeId>.caja1.PP".
            if (data == null) {
                data = dataLogicSystem.getResourceAsBinary(environmentManager.getStoreId() + "."
                        + XPos.getRootApp().getHost()
                        + "." + paymentMethod.getKey());
            }
            // Still null when neither resource exists, so the future then completes with null
            // rather than failing.
            return data;
        });
    }
}
