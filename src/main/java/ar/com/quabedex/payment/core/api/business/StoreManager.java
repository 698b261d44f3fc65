/*
 * Asynchronous contract for creating a store with an id, a name and a Location, and for deleting a
 * store by id.
 */
package ar.com.quabedex.payment.core.api.business;

import ar.com.quabedex.payment.core.api.business.model.Location;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public interface StoreManager {

    public CompletableFuture<Void> create(
            @Nonnull final String storeId,
            @Nonnull final String name,
            @Nonnull final Location location);

    public CompletableFuture<Void> delete(@Nonnull final String storeId);

}
