package ar.com.quabedex.prisma.core.api.business;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * Takes a supplier rather than a started future, so the action can be run, or run again, only once
 * authentication is in place.
 */
public interface AuthenticationManager {
  
  /**
   * Does the {@code action} passed as argument in an authenticated context.
   * This should check for authentication and launch the login process if it's not
   * authenticated yet, and on login success retry the callback.
   */
  @Nonnull
  <T> CompletableFuture<T> runAuthenticated(@Nonnull Supplier<CompletableFuture<T>> action);
}
