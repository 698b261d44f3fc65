/*
 * Order exception for an order that was not found, identified by order id, external reference and
 * ticket number, without HTTP details.
 */
package ar.com.quabedex.payment.core.api.business;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OrderNotFoundException extends BaseOrderException {

    public OrderNotFoundException(
            @Nullable final Class<?> serviceClass,
            @Nonnull final String orderId,
            @Nonnull final String externalReference,
            @Nonnull final String ticketNumber) {
        super(null, serviceClass, orderId, externalReference, ticketNumber);
    }
}
