/*
 * Notification manager that records nothing: log completes at once with null, and the company
 * status is always reported as true, so callers never wait on either.
 */
package ar.com.quabedex.clisitef.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NotificationManagerImpl implements NotificationManager {

    @Override
    public CompletableFuture<Void> log(@Nonnull String payerId, @Nullable String operationId, @Nonnull BigDecimal amount) {
        // No se registra nada
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Boolean> getCompanyStatus() {
        return CompletableFuture.completedFuture(true);
    }
}
