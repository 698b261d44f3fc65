/*
 * Request body for reversing a payment, sent as JSON with the keys access_token and remoteId.
 */
package ar.com.quabedex.pvs.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class PaymentReverseRequestDto {

    @Nonnull
    @SerializedName("access_token")
    private final String accessToken;
    @Nonnull
    @SerializedName("remoteId")
    private final String remoteId;

    /**
     * Both values are required, and a null throws NullPointerException at construction.
     */
    public PaymentReverseRequestDto(@Nonnull String accessToken, @Nonnull String remoteId) {
        this.accessToken = Preconditions.checkNotNull(accessToken);
        this.remoteId = Preconditions.checkNotNull(remoteId);
    }

    @Nonnull
    public String getAccessToken() {
        return accessToken;
    }

    @Nonnull
    public String getRemoteId() {
        return remoteId;
    }

}
