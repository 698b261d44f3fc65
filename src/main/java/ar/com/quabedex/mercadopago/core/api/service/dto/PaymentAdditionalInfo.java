/*
 * Optional extra payment details, all kept as text and all nullable, read and written by Gson
 * under the snake_case keys named in the annotations. The constructor stores each value as given,
 * with no checks.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public class PaymentAdditionalInfo {

    @Nullable
    @SerializedName(value = "authentication_code")
    private final String authenticationCode;
    /**
     * The balance is kept as a String, so callers must parse it before doing arithmetic.
     */
    @Nullable
    @SerializedName(value = "available_balance")
    private final String availableBalance;
    /**
     * Stored under the key nsu_processadora exactly as written.
     */
    @Nullable
    @SerializedName(value = "nsu_processadora")
    private final String nsuProcessadora;

    public PaymentAdditionalInfo(@Nullable String authenticationCode,
            @Nullable String availableBalance, @Nullable String nsuProcessadora) {
        this.authenticationCode = authenticationCode;
        this.availableBalance = availableBalance;
        this.nsuProcessadora = nsuProcessadora;
    }

    @Nullable
    public String getAuthenticationCode() {
        return authenticationCode;
    }

    @Nullable
    public String getAvailableBalance() {
        return availableBalance;
    }

    @Nullable
    public String getNsuProcessadora() {
        return nsuProcessadora;
    }

}
