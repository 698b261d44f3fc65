/*
 * Lists payment states, each with three fixed flags read through the getters.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

public enum PaymentStatus {

    /**
     *
     * ESTADOS DE LA TRANSACCION
     *
     */

    PAYMENT_REQUEST(false, false, false),
    PROCESSING_PAYMENT(false, false, false),
    WAITING_CONFIRMATION(false, false, false),
    CONFIRM_REQUEST(false, false, false),
    UNDO_REQUEST(false, false, false),
    PROCESSING_CONFIRMATION(false, false, false),
    PROCESSING_UNDO(false, false, false),
    /**
     * Only CONFIRMED, DECLINED and UNDONE are closed. DECLINED is the only cancelled state and
     * UNDONE the only reverted one.
     */
    CONFIRMED(true, false, false),
    DECLINED(true, true, false),
    UNDONE(true, false, true),
    /**
     * ERROR carries no flag, so isClosed reports false for it, just as for the states above
     * CONFIRMED.
     */
    ERROR(false, false, false);

    private final boolean closed;
    private final boolean cancelled;
    private final boolean reverted;

    PaymentStatus(final boolean closed, final boolean cancelled, final boolean reverted) {
        this.closed = closed;
        this.cancelled = cancelled;
        this.reverted = reverted;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isReverted() {
        return reverted;
    }
}
