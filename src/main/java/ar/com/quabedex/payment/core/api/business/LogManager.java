/*
 * Contract for recording order lifecycle events. Each event is tied to an order's id, external
 * reference, ticket number, provider and method, with an optional amount and an optional data
 * payload.
 */
package ar.com.quabedex.payment.core.api.business;

import java.math.BigDecimal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface LogManager {

    public enum EventType {ORDER_CREATED, ORDER_FINISHED, ORDER_DELETED, ORDER_REFUNDED}

    void log(
            @Nonnull final EventType eventType,
            @Nonnull final String orderId,
            @Nonnull final String externalReference,
            @Nonnull final String ticketNumber,
            @Nonnull final String provider,
            @Nonnull final String method,
            @Nullable final BigDecimal amount,
            @Nullable final Object data);
}
