/*
 * Static helper for searching an exception's cause chain; it cannot be instantiated.
 */
package ar.com.quabedex.payment.core.impl.business;

import java.util.Objects;

import javax.annotation.Nonnull;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    /**
     * Checks ex first and then each getCause in turn, returning the first whose class is
     * causeClass or a subclass of it; returns null when the chain ends without a match.
     */
    public static <X extends Throwable> X findCause(@Nonnull Throwable ex, @Nonnull Class<X> causeClass) {
        Objects.requireNonNull(ex);
        Objects.requireNonNull(causeClass);

        for (Throwable current = ex; current != null; current = current.getCause()) {
            if (causeClass.isAssignableFrom(current.getClass())) {
                return (X) current;
            }
        }

        return null;
    }
}
