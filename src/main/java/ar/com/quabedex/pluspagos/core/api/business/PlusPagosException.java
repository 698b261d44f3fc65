/*
 * Exception that passes HTTP details, the failing service class, an error list and a cause to its
 * base class, then reads code, message and status from the error that getSingleError returns.
 */
package ar.com.quabedex.pluspagos.core.api.business;

import ar.com.quabedex.payment.core.api.business.BasePaymentException;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PlusPagosException extends BasePaymentException {

    public PlusPagosException(@Nullable Http http, @Nullable Class<?> serviceClass, @Nullable List<Error> errors,
                              @Nullable Throwable root) {
        super(http, (Class) serviceClass, errors, root);
    }

    @Nonnull
    public String getCode() {
        return getSingleError().getCode();
    }

    @Nonnull
    public String getPpMessage() {
        return getSingleError().getMessage();
    }

    public String getStatus() {
        return getSingleError().getStatus();
    }
}
