/*
 * Holds one authentication token in a single shared instance: a non-null token means
 * authenticated, setToken rejects null, and logout clears the token.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.pluspagos.core.api.business.Session;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

@Singleton
public class SessionImpl implements Session {
    private String token;

    @Override
    public boolean isAuthenticated() {
        return token != null;
    }

    @Nonnull
    @Override
    public String getToken() {
        // Throws IllegalStateException when no token is set, so check isAuthenticated first.
        checkState(isAuthenticated(), "Not authenticated");
        return token;
    }

    @Override
    public void setToken(@Nonnull final String token) {
        this.token = checkNotNull(token);
    }

    @Override
    public void logout() {
        token = null;
    }
}
