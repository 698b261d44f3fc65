/*
 * Implements NotificationManager without doing any work. Both methods return futures that are
 * already complete: log completes with null and getCompanyStatus with true, so callers never wait
 * and always see the company as available.
 */
package ar.com.quabedex.prisma.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Dummy NotificationManager implementation for Prisma.
 */
public class NotificationManagerImpl implements NotificationManager {

    @Override
    public CompletableFuture<Void> log(@Nonnull final String payerId, @Nullable final String operationId, @Nonnull final BigDecimal amount) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Boolean> getCompanyStatus() {
        return CompletableFuture.completedFuture(true);
    }
}
