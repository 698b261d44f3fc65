/*
 * Error reply holding a code string, a message and a numeric status. The constructor throws
 * NullPointerException for a null code or message, while the status is a plain int.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public class ErrorDto {
    private final @Nonnull String error;
    private final @Nonnull String message;
    private final int status;

    public ErrorDto(@Nonnull String error, @Nonnull String message, int status) {
        this.error = Preconditions.checkNotNull(error);
        this.message = Preconditions.checkNotNull(message);
        this.status = status;
    }

    public @Nonnull String getError() {
        return error;
    }

    public @Nonnull String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
