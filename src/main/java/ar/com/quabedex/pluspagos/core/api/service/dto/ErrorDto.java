/*
 * Immutable error record of a code, a message and an optional status; with no SerializedName
 * annotations, Gson would use the field names as JSON keys.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public class ErrorDto {

    @Nonnull
    private final String code;
    @Nonnull
    private final String message;
    private final String status;

    /**
     * Arguments come status first, unlike the field order; a null code or message throws
     * NullPointerException here, while status may be null.
     */
    public ErrorDto(String status, @Nonnull final String code, @Nonnull final String message) {
        this.code = Preconditions.checkNotNull(code);
        this.message = Preconditions.checkNotNull(message);
        this.status = status;
    }

    @Nonnull
    public String getCode() {
        return code;
    }

    @Nonnull
    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
