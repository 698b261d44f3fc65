/*
 * Serializable event carrying an authorization code string; Objects.requireNonNull in the
 * constructor throws NullPointerException on null, so the getter's non-null mark holds.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class CardAuthorizationCode implements Serializable {

    private final String authorizationCode;

    public CardAuthorizationCode(@Nonnull String authorizationCode) {
        this.authorizationCode = Objects.requireNonNull(authorizationCode);
    }

    @Nonnull
    public String getAuthorizationCode() {
        return this.authorizationCode;
    }
}
