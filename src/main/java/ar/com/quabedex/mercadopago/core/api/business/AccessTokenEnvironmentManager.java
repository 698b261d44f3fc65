package ar.com.quabedex.mercadopago.core.api.business;

import java.time.Instant;

import javax.annotation.Nonnull;

/** If your implementation manages and stores the access token, implement this interface so that the default implementation
 * of {@link OAuth2Helper} is capable of perform the authorization process without external help */
public interface AccessTokenEnvironmentManager {
    /** Retrieve the saved access token, if any */
    @Nonnull String getAccessToken();

    /** Save the new access token after being authorized */
    void setAccessToken(@Nonnull String token);

    /** Retrieve the saved expiration date for the access token, if any */
    @Nonnull Instant getAccessTokenExpiration();

    /** Save the approximate expiration date for the access token */
    void setAccessTokenExpiration(@Nonnull Instant expiration);

    /** Retrieve the saved Refresh Token, if any */
    @Nonnull String getRefreshToken();

    /** Save the refresh token used to renew the access token */
    void setRefreshToken(@Nonnull String refreshToken);
}
