/*
 * Holds a response whose payload is a String plus a secret key. The four shared response values go
 * to the superclass constructor, and the key is checked for null before it is stored.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public class SessionResponseDto extends ResponseDto<String> {

    @Nonnull
    private final String secretKey;

    public SessionResponseDto(boolean status, int code, @Nonnull String message, @Nonnull String data,
                              @Nonnull String secretKey) {
        super(status, code, message, data);
        this.secretKey = Preconditions.checkNotNull(secretKey);
    }

    @Nonnull
    public String getSecretKey() {
        return secretKey;
    }
}
