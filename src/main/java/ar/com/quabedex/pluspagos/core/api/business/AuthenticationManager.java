/*
 * Declares one generic hook that takes a supplier of a future and returns a future of the same
 * result type.
 */
package ar.com.quabedex.pluspagos.core.api.business;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

public interface AuthenticationManager {

    @Nonnull
    <T> CompletableFuture<T> runAuthenticated(@Nonnull Supplier<CompletableFuture<T>> productUidSupplier);
}
