/*
 * Unchecked exception carrying an error string, which getError returns and which also serves as
 * the exception message.
 */
package ar.com.quabedex.http.core.impl.business;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public class ErrorCodeException extends RuntimeException {

    @Nonnull
    private final String error;

    public ErrorCodeException(@Nonnull String error) {
        super(error);
        this.error = Preconditions.checkNotNull(error);
    }

    public ErrorCodeException(@Nonnull String error, String message) {
        // Error and message are joined with " : ", so ("E1", "late") gives "E1 : late" for both
        // getMessage and getError.
        super(error + " : " + message);
        Preconditions.checkNotNull(error);
        this.error = Preconditions.checkNotNull(error + " : " + message);
    }

    @Nonnull
    public String getError() {
        return error;
    }
}
