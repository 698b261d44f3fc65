/*
 * Envelope around each service reply: a success flag, a numeric code, a required message and an
 * optional payload of type T.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("java:S1068")
public class ResponseDto<T> {

    private final boolean status;
    private final int code;
    @Nonnull
    private final String message;
    /**
     * May be null, so check the value from getData before use.
     */
    @Nullable
    private final T data;

    public ResponseDto(boolean status, int code, @Nonnull final String message, @Nullable final T data) {
        this.status = status;
        this.code = code;
        this.message = Preconditions.checkNotNull(message);
        this.data = data;
    }

    public boolean isStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    @Nonnull
    public String getMessage() {
        return message;
    }

    @Nullable
    public T getData() {
        return data;
    }
}
