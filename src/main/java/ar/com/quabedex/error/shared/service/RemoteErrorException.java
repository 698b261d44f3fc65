package ar.com.quabedex.error.shared.service;

import javax.annotation.Nonnull;

import static java.util.Objects.requireNonNull;

/**
 * Unknown remote exception.
 */
public class RemoteErrorException extends RuntimeException {

    /**
     * Error code.
     */
    @Nonnull
    private final String errorCode;

    /**
     * Creates a new instance with a given error code.
     *
     * @param errorCode error code, not null
     * @throws NullPointerException if 'errorCode' is null
     */
    public RemoteErrorException(@Nonnull String errorCode) {
        // The code doubles as the exception message.
        super(errorCode);
        // A null code still reaches super, but this check then throws before the instance is
        // usable.
        this.errorCode = requireNonNull(errorCode);
    }

    /**
     * Returns the error code.
     *
     * @return error code, not null
     */
    @Nonnull
    public String getErrorCode() {
        return this.errorCode;
    }
}
