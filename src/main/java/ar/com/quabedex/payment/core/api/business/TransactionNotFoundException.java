/*
 * Payment exception for a missing transaction, carrying only the service class for its message.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nullable;

public class TransactionNotFoundException extends BasePaymentException {

    public TransactionNotFoundException(@Nullable final Class<?> serviceClass) {
        super(null, serviceClass, null, null);
    }
}
