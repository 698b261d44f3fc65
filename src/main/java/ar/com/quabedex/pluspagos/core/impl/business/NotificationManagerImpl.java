/*
 * Fills the notification contract without any service call: logging completes at once with null,
 * and the company status is always reported as true.
 */
package ar.com.quabedex.pluspagos.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Dummy notification manager.
 */
public class NotificationManagerImpl implements NotificationManager {

    @Override
    public CompletableFuture<Void> log(@Nonnull final String payerId,
                                       @Nullable final String operationId,
                                       @Nonnull final BigDecimal amount) {
        // All arguments are ignored and nothing is recorded.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Boolean> getCompanyStatus() {
        return CompletableFuture.completedFuture(true);
    }
}
