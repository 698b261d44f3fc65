/*
 * Order exception for a cancelled refund order, identified by external reference and ticket
 * number.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RefundOrderCancelledException extends BaseOrderException {

    public RefundOrderCancelledException(
            @Nullable final Class<?> serviceClass,
            @Nonnull final String externalReference,
            @Nonnull final String ticketNumber) {
        // The constructor takes no order id, so "?" fills the required field.
        super(null, serviceClass, "?", externalReference, ticketNumber);
    }
}
