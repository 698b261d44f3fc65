/*
 * Immutable response carrying an access token and its expiresIn value, built by Jackson from the
 * matching JSON properties through the annotated constructor.
 */
package ar.com.quabedex.mercadopago.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.annotation.Nonnull;

public class RefreshTokenResponseDto {

    @Nonnull
    @JsonProperty("accessToken")
    private final String accessToken;
    /**
     * Primitive long, so with Jackson's default settings an absent "expiresIn" property arrives as
     * 0 rather than null; the constructor applies no range check.
     */
    @JsonProperty("expiresIn")
    private final long expiresIn;

    @JsonCreator
    public RefreshTokenResponseDto(@Nonnull @JsonProperty("accessToken") final String accessToken,
                                   @JsonProperty("expiresIn") final long expiresIn) {

        this.accessToken = Objects.requireNonNull(accessToken);
        this.expiresIn = expiresIn;
    }

    @Nonnull
    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    /**
     * Output includes the full access token text followed by expiresIn.
     */
    @Override
    public String toString() {
        return "RefreshTokenResponseDto{" +
                "accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                '}';
    }
}
