/*
 * Declares a token holder with a getter, a setter, a logout call and an authenticated check.
 */
package ar.com.quabedex.pluspagos.core.api.business;

import javax.annotation.Nonnull;

public interface Session {

    boolean isAuthenticated();

    @Nonnull
    String getToken();

    void setToken(@Nonnull String token);

    void logout();
}
