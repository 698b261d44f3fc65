/*
 * Abstract base for payment exceptions tied to a single order. It keeps the order id, external
 * reference and ticket number alongside the HTTP and service details held by the parent.
 */
package ar.com.quabedex.payment.core.api.business;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

abstract class BaseOrderException extends BasePaymentException {

    private final String orderId;
    private final String externalReference;
    private final String ticketNumber;

    protected BaseOrderException(
            @Nullable final Http http,
            @Nullable final Class<?> serviceClass,
            @Nonnull final String orderId,
            @Nonnull final String externalReference,
            @Nonnull final String ticketNumber) {
        // Passes null errors and a null root, so the message holds only the service name and any
        // HTTP details. The three identifiers are not part of the message.
        super(http, serviceClass, null, null);
        // All three identifiers are required; a null throws NullPointerException.
        this.orderId = Preconditions.checkNotNull(orderId);
        this.externalReference = Preconditions.checkNotNull(externalReference);
        this.ticketNumber = Preconditions.checkNotNull(ticketNumber);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }
}
