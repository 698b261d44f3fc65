/*
 * Wraps a failed MercadoPago request as a payment exception by passing the HTTP cause, request
 * class, error list and throwable to the base class. It reads the code, message and status from
 * the single error that the base class returns. It also maps the generic error type to a
 * MercadoPago code, so a lookup by type becomes a lookup by code.
 */
package ar.com.quabedex.mercadopago.core.api.business;

import ar.com.quabedex.payment.core.api.business.ActionStatus;
import ar.com.quabedex.payment.core.api.business.BasePaymentException;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MercadoPagoException extends BasePaymentException {
    public MercadoPagoException(@Nullable Http cause,
                                @Nullable Class<?> requestClass,
                                @Nullable List<Error> errors,
                                @Nullable Throwable throwable) {
        super(cause, requestClass, errors, throwable);
    }

    /** Last error code from the request */
    public @Nonnull String getError() {
        return getSingleError().getCode();
    }

    /** The error message from MercadoPago */
    public @Nonnull String getMpMessage() {
        return getSingleError().getMessage();
    }

    /** Error http status of the request */
    public int getStatus() {
        // The status is held as a string and parsed here, so a value that is not numeric throws
        // NumberFormatException.
        return Integer.parseInt(getSingleError().getStatus());
    }

    public Optional<Error> findErrorByType(@Nonnull ActionStatus.ErrorType errorType) {
        Objects.requireNonNull(errorType);
        // Only PAYMENT_IN_PROCESS has a code, so for any other type findErrorByCode receives null.
        return findErrorByCode(getErrorCodeForStatus(errorType));
    }

    /** Convenience method to translate the abstract status error type into mercadopago error type */
    public static @Nullable String getErrorCodeForStatus(@Nonnull ActionStatus.ErrorType status) {
        Objects.requireNonNull(status);
        // PAYMENT_IN_PROCESS maps to "103" and every other type returns null.
        if (status == ActionStatus.ErrorType.PAYMENT_IN_PROCESS) {
            return "103";
        }
        return null;
    }
}
