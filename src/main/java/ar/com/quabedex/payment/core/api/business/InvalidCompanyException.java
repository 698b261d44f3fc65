/*
 * Payment exception carrying only the service class, so its message is just the service name when
 * one is given.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nullable;

public class InvalidCompanyException extends BasePaymentException {

    public InvalidCompanyException(@Nullable final Class<?> serviceClass) {
        super(null, serviceClass, null, null);
    }
}
