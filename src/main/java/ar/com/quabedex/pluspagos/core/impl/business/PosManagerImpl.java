/*
 * Manages the point of sale on the Plus Pagos service: creating and deleting it, and fetching its
 * QR code as links or as image bytes. The link lookups search the point of sale by the configured
 * name. The image lookup goes through the shared image cache, keyed by payment method and
 * point-of-sale name, with the QR image provider's method passed along.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.impl.business.ImageCache;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.QrImageProvider;
import ar.com.quabedex.pluspagos.core.api.service.PosService;
import ar.com.quabedex.pluspagos.core.api.service.dto.PosRequestDto;

import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Point of sale manager backed by PlusPagos pos service.
 */
public class PosManagerImpl extends BasePlusPagosManager<PosService> implements PosManager {

    private final ImageCache imageCache;
    private final QrImageProvider qrImageProvider;

    @Inject
    public PosManagerImpl(@Nonnull final PosService service,
                          @Nonnull final EnvironmentManager environmentManager,
                          @Nonnull final ImageCache imageCache,
                          @Nonnull final QrImageProvider qrImageProvider) {

        super(service, environmentManager);
        this.imageCache = Preconditions.checkNotNull(imageCache);
        this.qrImageProvider = Preconditions.checkNotNull(qrImageProvider);
    }

    @Override
    public CompletableFuture<Void> create(@Nonnull final String posName,
                                          @Nonnull final String description,
                                          @Nonnull final String storeId) {

        Preconditions.checkNotNull(posName);
        Preconditions.checkNotNull(description);
        Preconditions.checkNotNull(storeId);

        // thenAccept discards the response content, so callers learn only success or failure.
        return convertException(
                service.create(new PosRequestDto(posName, true, description, storeId))
                       .thenAccept(t -> {}));
    }

    @Override
    public CompletableFuture<Void> delete(@Nonnull final String posName, @Nonnull final String storeId) {

        Preconditions.checkNotNull(posName);
        Preconditions.checkNotNull(storeId);

        // storeId is checked but not sent; deletion goes by point-of-sale code alone.
        return ignoreResult(service.deleteByCode(posName));
    }

    @Override
    public CompletableFuture<String> getQrCodeUrl() {
        // A response without data gives null instead of an error.
        return service
                .searchByCode(getPosName())
                .thenApply(dto -> dto.getData() != null ? dto.getData().getQr().getImage() : null);
    }

    @Override
    public CompletableFuture<String> getQrCodeTemplateUrl() {
        // Same lookup as getQrCodeUrl, but returns the PDF template link instead of the image
        // link.
        return service
                .searchByCode(getPosName())
                .thenApply(dto -> dto.getData() != null ? dto.getData().getQr().getPdfTemplate() : null);
    }

    @Override
    public CompletableFuture<byte[]> getQrCodeImage() {
        // The cache key joins the method key and the point-of-sale name with no separator, e.g.
        // "pluspagos" and "caja1" give "pluspagoscaja1".
        return imageCache.getQrCodeImage(
                PlusPagosPaymentMethod.KEY + getPosName(),
                qrImageProvider::getQrCodeImage);
    }
}
