/*
 * Point-of-sale manager with no remote side: creating and deleting a POS complete at once, and the
 * QR code getters complete with null.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.PosManager;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public class PosManagerImpl implements PosManager {

    @Override
    public CompletableFuture<Void> create(@Nonnull String posName, @Nonnull String description, @Nonnull String storeId) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> delete(@Nonnull String posName, @Nonnull String storeId) {
        return CompletableFuture.completedFuture(null);
    }

    /**
     * The completed value is always null, for both URL getters and the image getter.
     */
    public CompletableFuture<String> getQrCodeUrl() {
        return CompletableFuture.completedFuture(null);
    }

    public CompletableFuture<String> getQrCodeTemplateUrl() {
        return CompletableFuture.completedFuture(null);
    }

    public CompletableFuture<byte[]> getQrCodeImage() {
        return CompletableFuture.completedFuture(null);
    }

}
