/*
 * Asynchronous exchange with a payment provider, identified by an id and reporting a Status
 * through futures. Cancellation is unsupported unless an implementation overrides cancel.
 */
package ar.com.quabedex.payment.core.api.business;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

public interface Conversation {

    public enum Status {PROCESSING, COMPLETED, CANCELLED, ERROR}

    @Nonnull
    String getId();

    @Nonnull
    CompletableFuture<Status> getCompletionStatus();

    @Nonnull
    CompletableFuture<Status> getCurrentStatus();

    @Nonnull
    Status getLastStatus();

    @Nonnull
    default CompletableFuture<Status> cancel() {
        throw new UnsupportedOperationException("Cancellation is not supported");
    }

    @Nonnull
    default CompletableFuture<Status> forcedCancel() {
        try {
            // Failures from cancel, whether thrown at once or delivered through the future, are
            // turned into COMPLETED. Because of this, forcedCancel does not propagate a
            // cancellation error.
            return cancel().exceptionally(e -> Status.COMPLETED);
        }
        catch (final Exception e) {
            return CompletableFuture.completedFuture(Status.COMPLETED);
        }
    }
}
