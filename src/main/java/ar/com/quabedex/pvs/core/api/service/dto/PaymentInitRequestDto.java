/*
 * Request body for starting a payment; field names become the JSON keys, with accessToken renamed
 * to access_token by its Gson annotation.
 */
package ar.com.quabedex.pvs.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentInitRequestDto {

    @Nonnull
    @SerializedName("access_token")
    private final String accessToken;
    @Nonnull
    private final BigDecimal amount;
    @Nullable
    private final String reference;
    @Nullable
    private final String type;

    /**
     * Token and amount are checked here, so a null fails with NullPointerException before any
     * request is built; reference and type may be null, and create passes the ticket number and a
     * payment type such as CARD.
     */
    public PaymentInitRequestDto(@Nonnull String accessToken, @Nonnull BigDecimal amount, @Nullable String reference, @Nullable String type) {
        this.accessToken = Preconditions.checkNotNull(accessToken);
        this.amount = Preconditions.checkNotNull(amount);
        this.reference = reference;
        this.type = type;
    }

    @Nonnull
    public String getAccessToken() {
        return accessToken;
    }

    @Nonnull
    public BigDecimal getAmount() {
        return amount;
    }

    @Nullable
    public String getReference() {
        return reference;
    }

    @Nullable
    public String getType() {
        return type;
    }

}
