/*
 * Notification manager with no remote side: log completes immediately without doing anything, and
 * the company status is reported as true.
 */
package ar.com.quabedex.pvs.core.impl.business;

import ar.com.quabedex.payment.core.api.business.NotificationManager;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NotificationManagerImpl implements NotificationManager {

    @Override
    public CompletableFuture<Void> log(@Nonnull String payerId, @Nullable String operationId, @Nonnull BigDecimal amount) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Boolean> getCompanyStatus() {
        // The answer is true on every call, with no request made.
        return CompletableFuture.completedFuture(true);
    }

}
