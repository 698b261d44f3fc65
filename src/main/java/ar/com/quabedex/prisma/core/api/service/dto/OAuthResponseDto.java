/*
 * Immutable holder for an OAuth token response. The serialized names map the snake_case JSON keys
 * to fields, and the constructor rejects null for any of the three values, because checkNotNull
 * throws NullPointerException.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class OAuthResponseDto
{
    @Nonnull
    @SerializedName("token_type")
    private final String tokenType;
    @Nonnull
    @SerializedName("access_token")
    private final String accessToken;
    /**
     * Kept as the raw string from the response, so callers must parse it before doing arithmetic
     * with it.
     */
    @Nonnull
    @SerializedName("expires_in")
    private final String expiresIn;

    public OAuthResponseDto(@Nonnull final String tokenType, @Nonnull final String accessToken, @Nonnull final String expiresIn) {
        this.tokenType = checkNotNull(tokenType);
        this.accessToken = checkNotNull(accessToken);
        this.expiresIn = checkNotNull(expiresIn);
    }

    @Nonnull
    public String getTokenType() {
        return tokenType;
    }

    @Nonnull
    public String getAccessToken() {
        return accessToken;
    }

    @Nonnull
    public String getExpiresIn() {
        return expiresIn;
    }
}
