/*
 * Asynchronous contract for reporting a finished amount against an external reference, with an
 * optional ticket number, and for querying a boolean company status.
 */
package ar.com.quabedex.payment.core.api.business;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface NotificationManager {

    CompletableFuture<Void> log(
            @Nonnull final String externalReference,
            @Nullable final String ticketNumber,
            @Nonnull final BigDecimal finishedAmount);

    CompletableFuture<Boolean> getCompanyStatus();
}
