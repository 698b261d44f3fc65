/*
 * Base for managers built around a service, adding helpers for background polling, error mapping
 * and already-failed futures.
 */
package ar.com.quabedex.payment.core.impl.business;

import com.google.common.base.Supplier;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import retrofit2.HttpException;

public abstract class BaseManager<S> extends ar.com.quabedex.http.core.impl.business.BaseManager<S> {
    protected BaseManager(@Nonnull S service) {
        super(service);
    }

    protected void sleep() {
        try {
            Thread.sleep(5000L);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts a new thread on every call and returns at once. After an optional 5 second sleep, the
     * validator is checked before each run, so the callback runs at most 40 times with a 5 second
     * pause after each, stopping early once the validator returns false. An interrupt during a
     * sleep ends the thread with a RuntimeException.
     */
    protected void retry(
            boolean initialSleep,
            Supplier<Boolean> activeValidator,
            Runnable callback) {

        new Thread(() -> {
            int retries = 40;
            if (initialSleep) {
                sleep();
            }
            while (retries > 0 && activeValidator.get()) {
                callback.run();
                retries--;
                sleep();
            }
        }).start();
    }

    protected void retry(
            Supplier<Boolean> activeValidator,
            Runnable callback) {
        retry(true, activeValidator, callback);
    }

    /**
     * Returns the HttpException unchanged; being protected, subclasses can override it to map
     * errors differently.
     */
    protected Exception readException(HttpException e) {
        return e;
    }

    protected <X> CompletableFuture<X> errorFuture(Throwable error) {
        CompletableFuture<X> errorFuture = new CompletableFuture<>();
        errorFuture.completeExceptionally(error);
        return errorFuture;
    }
}
