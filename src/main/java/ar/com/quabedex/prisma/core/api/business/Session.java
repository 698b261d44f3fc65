/*
 * Holds an access token with its type and lifetime, and reports or clears authentication.
 */
package ar.com.quabedex.prisma.core.api.business;

import javax.annotation.Nonnull;

public interface Session {

  boolean isAuthenticated();

  @Nonnull
  String getToken();

  @Nonnull
  String getTokenType();

  void setToken(@Nonnull String token, @Nonnull String tokenType, int expiresIn);

  void logout();
}
