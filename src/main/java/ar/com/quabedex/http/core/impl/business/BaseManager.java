/*
 * Wraps a service object of type S for subclasses whose calls return CompletableFuture. Each
 * subclass supplies readException, which convertException hands to FutureUtils so failed HTTP
 * calls surface as the subclass's own exception; ignoreResult converts the same way, then drops
 * the value.
 */
package ar.com.quabedex.http.core.impl.business;

import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.HttpException;

public abstract class BaseManager<S> {

    protected final S service;

    protected BaseManager(@Nonnull S service) {
        this.service = Preconditions.checkNotNull(service);
    }

    protected <X> CompletableFuture<X> convertException(CompletableFuture<X> future) {
        return FutureUtils.convertException(future, this::readException);
    }

    protected CompletableFuture<Void> ignoreResult(CompletableFuture<?> future) {
        return convertException(future).thenAccept(dummy -> {});
    }

    /**
     * Called only for failures that have an HttpException among their causes; other failures pass
     * through without reaching it.
     */
    protected abstract Exception readException(HttpException httpException);
}
