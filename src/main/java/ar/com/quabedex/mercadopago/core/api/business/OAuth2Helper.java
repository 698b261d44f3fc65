package ar.com.quabedex.mercadopago.core.api.business;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

/**
 * Drives OAuth2 authorization and token renewal; all operations but listenServerTokenRequests run
 * asynchronously.
 */
public interface OAuth2Helper {
    /** Generates the redirect URL needed in the OAuth2 process */
    @Nonnull CompletableFuture<String> authorize();

    /** Refreshes the token if needed and connect to the cloud to get the new token */
    @Nonnull CompletableFuture<Void> refresh();

    /** Refreshes the token if needed and connect to the cloud to get the new token */
    @Nonnull CompletableFuture<Boolean> refreshIfNeeded();

    /** Connect to the cloud to get the new token, ignoring any error */
    @Nonnull CompletableFuture<Void> refreshFromServer();

    /** Will periodically in the interval specified check if there is a new token available in the backend store */
    @Nonnull void listenServerTokenRequests(@Nonnull Duration interval);
}
