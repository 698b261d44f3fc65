/*
 * Relays one future's outcome into a fresh future, replacing any failure that has a retrofit
 * HttpException among its causes with the exception the given function builds from it.
 */
package ar.com.quabedex.http.core.impl.business;

import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import javax.annotation.Nonnull;

import retrofit2.HttpException;

public class FutureUtils {

    private FutureUtils() {}

    public static <X> CompletableFuture<X> convertException(@Nonnull CompletableFuture<X> future, @Nonnull Function<HttpException, Exception> readException) {
        Objects.requireNonNull(future);
        Objects.requireNonNull(readException);

        // The new future is completed by hand because exceptionally can only recover with a value,
        // not substitute a different exception.
        CompletableFuture<X> result = new CompletableFuture<>();
        future
                .thenAccept(result::complete)
                .exceptionally(ex ->  {
                    // HTTP failures are translated by the caller; anything else is passed on unchanged
                    HttpException httpException = ExceptionUtils.findCause(ex, HttpException.class);
                    if (httpException != null) {
                        result.completeExceptionally(readException.apply(httpException));
                    } else {
                        result.completeExceptionally(ex);
                    }
                    return null;
                });
        return result;
    }
}
