/*
 * Immutable request pairing a company with a refresh token, read from JSON by Jackson through the
 * annotated constructor.
 */
package ar.com.quabedex.mercadopago.service.dto;

import ar.com.quabedex.payment.notification.client.api.service.dto.CompanyDto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import javax.annotation.Nonnull;

public class RefreshTokenRequestDto {

    @Nonnull
    @JsonProperty("company")
    private final CompanyDto company;
    @Nonnull
    @JsonProperty("refreshToken")
    private final String refreshToken;

    /**
     * Jackson passes the "company" and "refreshToken" JSON properties here; a missing or null
     * property makes requireNonNull throw, so construction fails rather than producing a
     * half-filled request.
     */
    @JsonCreator
    public RefreshTokenRequestDto(@Nonnull @JsonProperty("company") final CompanyDto company,
                                  @Nonnull @JsonProperty("refreshToken") final String refreshToken) {

        this.company = Objects.requireNonNull(company);
        this.refreshToken = Objects.requireNonNull(refreshToken);
    }

    @Nonnull
    public CompanyDto getCompany() {
        return company;
    }

    @Nonnull
    public String getRefreshToken() {
        return refreshToken;
    }
}
