/*
 * Runs caller-supplied asynchronous requests under a session token and fetches a new token when
 * needed. When the session is already authenticated, runAuthenticated runs the callback at once
 * and sends any failure, thrown or asynchronous, to validateExceptionAndAuthenticate. Only an HTTP
 * 401 there leads to authenticateAndRun, which logs out, requests a token with the environment's
 * guid and phrase, stores it and runs the callback again. The injected Session is shared state,
 * read at the start and written after each token request.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.pluspagos.core.api.business.AuthenticationManager;
import ar.com.quabedex.pluspagos.core.api.business.EnvironmentManager;
import ar.com.quabedex.pluspagos.core.api.business.PlusPagosException;
import ar.com.quabedex.pluspagos.core.api.business.Session;
import ar.com.quabedex.pluspagos.core.api.service.AuthenticationService;
import ar.com.quabedex.pluspagos.core.api.service.dto.SessionRequestDto;

import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * Authentication manager backed by PlusPagos authentication service.
 */
public class AuthenticationManagerImpl implements AuthenticationManager {

    private final EnvironmentManager environmentManager;
    private final AuthenticationService authenticationService;
    /**
     * Holds the token: isAuthenticated picks the first branch, and setToken is called after each
     * successful session request.
     */
    private final Session session;

    @Inject
    public AuthenticationManagerImpl(@Nonnull final EnvironmentManager environmentManager,
                                     @Nonnull final AuthenticationService authenticationService,
                                     @Nonnull final Session session) {

        this.environmentManager = Preconditions.checkNotNull(environmentManager);
        this.authenticationService = Preconditions.checkNotNull(authenticationService);
        this.session = Preconditions.checkNotNull(session);
    }

    @Nonnull
    @Override
    public <T> CompletableFuture<T> runAuthenticated(@Nonnull final Supplier<CompletableFuture<T>> callback) {

        Preconditions.checkNotNull(callback);

        if (session.isAuthenticated()) {
            try {
                // The handle stage returns a future in both branches, either the wrapped result or
                // a re-authentication run, and thenCompose(identity) flattens it to
                // CompletableFuture<T>.
                return callback.get()
                               .handle((result, failure) -> {
                                   if (failure != null) {
                                       return validateExceptionAndAuthenticate(failure, callback);
                                   } else {
                                       return CompletableFuture.completedFuture(result);
                                   }
                               })
                               .thenCompose(Function.identity());
            } catch (Exception error) {
                // Covers a callback that throws before returning a future, so synchronous failures
                // get the same 401 check as asynchronous ones.
                return validateExceptionAndAuthenticate(error, callback);
            }
        } else {
            // With no session yet, authentication happens first and the callback runs once, after
            // the token is stored.
            return authenticateAndRun(callback);
        }
    }

    private <T> CompletableFuture<T> validateExceptionAndAuthenticate(final Throwable error, final Supplier<CompletableFuture<T>> callback) {

        // Any failure other than a 401 reaches the caller unchanged, as an exceptionally completed
        // future.
        if (!isTokenExpiration(error)) {
            final CompletableFuture<T> future = new CompletableFuture<>();
            future.completeExceptionally(error);
            return future;
        } else {
            // The callback runs a second time after re-authentication; that run is not wrapped, so
            // a second failure, even a 401, goes straight to the caller with no further attempt.
            return authenticateAndRun(callback);
        }
    }

    private <T> CompletableFuture<T> authenticateAndRun(final Supplier<CompletableFuture<T>> callback) {

        // logout runs before the token request; if that request fails, its failure is returned and
        // neither setToken nor the callback runs.
        session.logout();

        return authenticationService
                .session(new SessionRequestDto(environmentManager.getGuid(), environmentManager.getPhrase()))
                .thenCompose(dto -> {
                    // setToken comes before callback.get(), so the callback, which is only invoked
                    // here, runs after the new token is in the session.
                    session.setToken(dto.getData());
                    return callback.get();
                });
    }

    private static boolean isTokenExpiration(final Throwable error) {
        // Only status 401 counts as token expiration; other statuses and non-HTTP errors do not.
        return PlusPagosException.isHttpException(error, 401);
    }
}
