/*
 * Immutable, serializable token holder with a required access token, an expiresIn count and an
 * optional refresh token. Only the access token is null-checked at construction.
 */
package ar.com.quabedex.mercadopago.service.dto;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TokenDto implements Serializable {

    @Nonnull
    private final String accessToken;
    private final long expiresIn;
    /**
     * May be null when no refresh token is supplied; getRefreshToken callers must handle that
     * case.
     */
    @Nullable
    private final String refreshToken;

    public TokenDto(@Nonnull final String accessToken,
                    final long expiresIn,
                    @Nullable final String refreshToken) {
        this.accessToken = Objects.requireNonNull(accessToken);
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
    }

    @Nonnull
    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    @Nullable
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * A null refresh token prints as 'null' inside the quotes, because string concatenation turns
     * null into that text.
     */
    @Override
    public String toString() {
        return "TokenDto{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }
}
