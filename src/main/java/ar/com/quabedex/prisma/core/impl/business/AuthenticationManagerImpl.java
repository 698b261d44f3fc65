/*
 * Runs remote calls that need a bearer session token. It fetches a token first when the Session is
 * not authenticated, and it fetches a new one once when a call fails with HTTP 401 or 403.
 * runAuthenticated is the entry point and sends failures through validateExceptionAndAuthenticate.
 * Both paths that need a token go through authenticateAndRun, which clears the shared Session,
 * requests a token with Basic credentials from the EnvironmentManager and stores it before
 * invoking the callback.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.impl.business.ExceptionUtils;
import ar.com.quabedex.prisma.core.api.business.AuthenticationManager;
import ar.com.quabedex.prisma.core.api.business.EnvironmentManager;
import ar.com.quabedex.prisma.core.api.business.Session;
import ar.com.quabedex.prisma.core.api.service.AuthenticationService;

import com.google.common.base.Preconditions;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import retrofit2.HttpException;

public class AuthenticationManagerImpl extends BasePrismaManager<AuthenticationService> implements AuthenticationManager {

    private final Session session;

    @Inject
    public AuthenticationManagerImpl(
            @Nonnull EnvironmentManager environmentManager,
            @Nonnull AuthenticationService authenticationService,
            @Nonnull Session session) {
        super(authenticationService, environmentManager);
        this.session = Preconditions.checkNotNull(session);
    }

    /**
     * Treats both 401 and 403 as an expired token. Any other status, or an error in which
     * ExceptionUtils.findCause finds no HttpException, is passed to the caller unchanged.
     */
    private static boolean isTokenExpiration(Throwable error) {
        HttpException httpException = ExceptionUtils.findCause(error, HttpException.class);
        return httpException != null
                && (httpException.code() == 403
                        || httpException.code() == 401);
    }

    @Override
    @Nonnull
    public <T> CompletableFuture<T> runAuthenticated(@Nonnull Supplier<CompletableFuture<T>> callback) {
        Preconditions.checkNotNull(callback);
        if (session.isAuthenticated()) {
            try {
                // handle yields a nested future, either the re-authenticated run or the original
                // result, and thenCompose(Function.identity()) flattens it into one
                // CompletableFuture<T>.
                return callback.get()
                        .handle((result, error) -> {
                            if (error != null) {
                                return validateExceptionAndAuthenticate(error, callback);
                            }
                            return CompletableFuture.completedFuture(result);
                        }).thenCompose(Function.identity());
            } catch (Exception error) {
                // Covers the callback throwing synchronously instead of returning a failed future;
                // the same token check applies.
                return validateExceptionAndAuthenticate(error, callback);
            }
        } else {
            return authenticateAndRun(callback);
        }
    }

    private <T> CompletableFuture<T> validateExceptionAndAuthenticate(Throwable error, Supplier<CompletableFuture<T>> callback) {
        if (!isTokenExpiration(error)) {
            CompletableFuture<T> future = new CompletableFuture<>();
            future.completeExceptionally(error);
            return future;
        }
        return authenticateAndRun(callback);
    }

    private <T> CompletableFuture<T> authenticateAndRun(Supplier<CompletableFuture<T>> callback) {
        // Logging out first drops the rejected token. The callback runs only once on this path, so
        // a second 401 from it fails the returned future.
        session.logout();

        return convertException(this.service.accessToken(getAuthorizationHeader()))
                .thenCompose(dto -> {
                    // expires_in arrives as a string. A non-numeric value makes parseInt throw,
                    // which fails the returned future and skips the callback.
                    session.setToken(dto.getAccessToken(), dto.getTokenType(), Integer.parseInt(dto.getExpiresIn()));
                    return callback.get();
                });
    }

    private String getAuthorizationHeader() {
        return "Basic " + this.environmentManager.getBasicAuthentication();
    }

}
