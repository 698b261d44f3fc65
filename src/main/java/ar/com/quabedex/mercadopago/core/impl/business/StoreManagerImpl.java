/*
 * Creates and deletes the company's stores through StoreService. A new store is sent with a null
 * id, the caller's description and store id, the converted location and ALL_WEEK business hours.
 * Delete first finds the store by the caller's external store id and then deletes it by the id the
 * service returned. If no store matches, delete does nothing.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.StoreService;
import ar.com.quabedex.mercadopago.core.api.service.dto.BusinessHoursDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.LocationDto;
import ar.com.quabedex.mercadopago.core.api.service.dto.StoreDto;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.model.Location;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

/**
 * Unlike the injected managers, the payment type comes from the caller, so one class can serve
 * several integrations.
 */
public class StoreManagerImpl extends BaseMercadoPagoManager<StoreService> implements StoreManager {

    public StoreManagerImpl(@Nonnull StoreService storeService,
                            @Nonnull CompanyEnvironmentManager environmentManager,
                            @Nonnull LogManager logManager,
                            @Nonnull String paymentType) {
        super(storeService, environmentManager, logManager, paymentType);
    }

    @Override
    public CompletableFuture<Void> create(@Nonnull String storeId, @Nonnull String description, @Nonnull Location paymentLocation) {
        Preconditions.checkNotNull(storeId);
        Preconditions.checkNotNull(description);
        Preconditions.checkNotNull(paymentLocation);

        // The payment-core Location is turned into the service's DTO form before it is sent.
        LocationDto location = LocationDto.fromModel(paymentLocation);

        // The service's response is discarded through ignoreResult, so callers only learn whether
        // the call succeeded.
        return ignoreResult(service.create(getCompany(), new StoreDto(null, description, storeId, location, BusinessHoursDto.ALL_WEEK)));
    }

    @Override
    public CompletableFuture<Void> delete(@Nonnull String storeId) {
        Preconditions.checkNotNull(storeId);

        // The delete uses store.getId(), the service's own id, not the caller's storeId. If no
        // store matches, the future completes normally with null.
        return ignoreResult(findByStoreId(storeId)
                .thenCompose(store -> store != null
                        ? service.delete(getCompany(), store.getId())
                        : CompletableFuture.completedFuture(null)));
    }

    private CompletableFuture<StoreDto> findByStoreId(String storeId) {
        // Only the first result of the paged search is used, and an empty page gives null. If
        // several stores share the external id, only the first is deleted.
        return convertException(service.findByExternalId(getCompany(), storeId))
                .thenApply((paged) -> Iterables.getFirst(paged.getResults(), null));
    }
}
