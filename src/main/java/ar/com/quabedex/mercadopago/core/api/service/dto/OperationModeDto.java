/*
 * Wraps one operating-mode string, written by Gson under the operating_mode key.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class OperationModeDto {

    @Nonnull
    @SerializedName(value = "operating_mode")
    private final String operatingMode;

    public OperationModeDto(@Nonnull String operatingMode) {
        // Stored as given, with no null check.
        this.operatingMode = operatingMode;
    }

    @Nonnull
    public String getOperatingMode() {
        return operatingMode;
    }

}
