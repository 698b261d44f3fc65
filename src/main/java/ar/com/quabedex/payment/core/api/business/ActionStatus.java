package ar.com.quabedex.payment.core.api.business;

import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Representa el estado de una acción (por ejemplo, cancelar un pedido)
 */
public class ActionStatus {

    /**
     * An error status always carries one of these types; the OK status has none.
     */
    public enum ErrorType {
        PAYMENT_IN_PROCESS, UNKNOWN
    }

    /**
     * Shared instance returned by ok(). Both fields are null, which is what isOk() tests.
     */
    private static final ActionStatus OK = new ActionStatus(null, null);

    @Nullable
    private final ErrorType errorType;

    @Nullable
    private final String errorMessage;

    public static ActionStatus ok() {
        return OK;
    }

    public static ActionStatus error(
            @Nonnull final ErrorType errorType,
            @Nonnull final String errorMessage) {
        Objects.requireNonNull(errorMessage);
        Objects.requireNonNull(errorMessage);
        return new ActionStatus(errorType, errorMessage);
    }

    private ActionStatus(final ErrorType errorType, final String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * A status counts as OK exactly when errorType is null.
     */
    public boolean isOk() {
        return this.errorType == null;
    }

    /**
     * Retorna el tipo de error; lanza <code>IllegalStateException</code> si el estatus es <b>ok</b>
     */
    @Nullable
    public ErrorType getErrorType() {
        // Calling this on the OK status throws IllegalStateException instead of returning null.
        Preconditions.checkState(!isOk(), "OK ActionStatus do not have error type");
        return this.errorType;
    }

    /**
     * Retorna el mensaje; lanza <code>IllegalStateException</code> si el estatus es <b>ok</b>
     */
    @Nullable
    public String getErrorMessage() {
        // Same rule as getErrorType: only error statuses may be asked for a message.
        Preconditions.checkState(!isOk(), "OK ActionStatus do not have error message");
        return this.errorMessage;
    }
}
