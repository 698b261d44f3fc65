/*
 * Creates and removes points of sale through the POS service, naming each one with fullPosName so
 * that it is unique per store. Creation first resolves the store through the store service by
 * company and external store ID, then sends the new point of sale with that store's internal ID.
 * Deletion looks the point of sale up by its full name and deletes it by ID only if it exists.
 * Both operations return futures whose results are discarded.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import ar.com.quabedex.mercadopago.core.api.business.CompanyEnvironmentManager;
import ar.com.quabedex.mercadopago.core.api.service.PosService;
import ar.com.quabedex.mercadopago.core.api.service.StoreService;
import ar.com.quabedex.mercadopago.core.api.service.dto.PosDto;
import ar.com.quabedex.payment.core.api.business.LogManager;
import ar.com.quabedex.payment.core.api.business.PosManager;

import com.google.common.collect.Iterables;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

public abstract class BasePosManager extends BaseMercadoPagoManager<PosService> implements PosManager {

    private final StoreService storeService;

    BasePosManager(@Nonnull PosService service, @Nonnull StoreService storeService,
            @Nonnull CompanyEnvironmentManager environmentManager, @Nonnull LogManager logManager, @Nonnull String paymentType) {
        super(service, environmentManager, logManager, paymentType);

        this.storeService = checkNotNull(storeService);
    }

    @Override
    public CompletableFuture<Void> create(@Nonnull String posName, @Nonnull String description, @Nonnull String storeId) {
        checkNotNull(posName);
        checkNotNull(description);
        checkNotNull(storeId);

        return convertException(storeService.findByExternalId(getCompany(), storeId))
                .thenCompose(storePaged -> {
                    // The lookup must return exactly one store; otherwise checkState throws inside
                    // the stage and the returned future completes with an IllegalStateException.
                    checkState((storePaged.getResults() != null) && (storePaged.getResults().size() == 1), "Invalid store ID: " + storeId);
                    // The store's internal ID from the lookup is sent as text together with the
                    // external store ID, and the new point of sale is flagged with true.
                    return this.ignoreResult(service.create(new PosDto(null, description, true, fullPosName(posName, storeId),
                            String.valueOf(storePaged.getResults().get(0).getId()), storeId, null)));
                });
    }

    @Override
    public CompletableFuture<Void> delete(@Nonnull String posName, @Nonnull String storeId) {
        checkNotNull(posName);
        checkNotNull(storeId);
        // A point of sale that is not found is not an error: the future completes normally without
        // calling delete.
        return ignoreResult(findByName(posName, storeId)
                .thenCompose(pos -> (pos != null) ? service.delete(pos.getId().longValue()) : CompletableFuture.completedFuture(null)));
    }

    /**
     * Searches by the full name scoped to the store and returns the first result, or null when the
     * results are empty.
     */
    CompletableFuture<PosDto> findByName(String posName, String storeId) {
        return convertException(service.findByExternalId(fullPosName(posName, storeId), storeId))
                .thenApply(paged -> Iterables.getFirst(paged.getResults(), null));
    }

}
