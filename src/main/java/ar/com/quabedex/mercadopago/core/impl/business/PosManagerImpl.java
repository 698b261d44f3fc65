/*
 * Provides the QR code URLs and the QR image for the POS configured in the base class. Both URL
 * methods look up the POS by its configured name and store id and then read one image field of its
 * QR record. The image is fetched through ImageCache under a key built from the payment-type
 * prefix and the full POS name, with getQrCodeUrl given as the source of the URL.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.PosService;
import ar.com.quabedex.mercadopago.core.api.service.StoreService;
import ar.com.quabedex.mercadopago.core.api.service.dto.PosDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.QrDto;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.impl.business.ImageCache;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class PosManagerImpl extends BasePosManager implements PosManager  {

    private final ImageCache imageCache;

    @Inject
    public PosManagerImpl(@Nonnull @MercadoPago PosService service,
                          @Nonnull @MercadoPago StoreService storeService,
                          @Nonnull @MercadoPago CompanyEnvironmentManager environmentManager,
                          @Nonnull LogManager logManager,
                          @Nonnull ImageCache imageCache) {
        super(service, storeService, environmentManager, logManager, "mercadopago");
        // The image cache is required because getQrCodeImage relies on it.
        this.imageCache = Preconditions.checkNotNull(imageCache);
    }

    @Override
    public CompletableFuture<String> getQrCodeUrl() {
        return getQrUrl(QrDto::getImage);
    }

    @Override
    public CompletableFuture<String> getQrCodeTemplateUrl() {
        return getQrUrl(QrDto::getTemplateImage);
    }

    @Override
    public CompletableFuture<byte[]> getQrCodeImage() {
        // The key joins the literal prefix directly to fullPosName() with no separator, which
        // keeps entries for different POS names apart.
        return imageCache.getQrCodeImageByUrl("mercadopago" + fullPosName(), this::getQrCodeUrl);
    }

    private CompletableFuture<String> getQrUrl(Function<QrDto, String> urlFunction) {
        // If findByName yields no POS, the Optional is absent and the future completes with null.
        // Otherwise the QR record is taken, and urlFunction chooses which of its image URLs is
        // returned.
        return findByName(getPosName(), getStoreId()).thenApply(pos -> Optional.fromNullable(pos)
                .transform(PosDto::getQr)
                .transform(urlFunction)
                .orNull());
    }
}
