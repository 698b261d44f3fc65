/*
 * Maps the service's numeric or textual payment status to a constant with three flags: closed,
 * cancelled and reverted. fromStatus matches the numeric code, and fromMessage matches the
 * constant name. The order manager copies the flags into the Order it builds.
 */
package ar.com.quabedex.pvs.core.api.service.dto;

import javax.annotation.Nullable;

public enum PaymentStatus {

    /**
     * Arguments are code, closed, cancelled and reverted. REJECTED, REVERSED and CANCELLED are
     * both closed and cancelled, REVERSED alone is also reverted, and CONFIRMED is closed without
     * being cancelled.
     */
    STARTED(0, false, false, false),
    SENT(1, false, false, false),
    PENDING(2, false, false, false),
    REJECTED(3, true, true, false),
    REVERSED(4, true, true, true),
    CONFIRMED(5, true, false, false),
    PROCESSING(6, false, false, false),
    CANCELLED(100, true, true, false);

    private final int code;
    private final boolean closed;
    private final boolean cancelled;
    private final boolean reverted;

    /**
     * A null code means STARTED. A code that matches no constant, for example 7, throws
     * IllegalArgumentException instead of returning null.
     */
    public static PaymentStatus fromStatus(@Nullable Integer code) {
        if (code != null) {
            int value = code;
            for (PaymentStatus status : values()) {
                if (status.code == value) {
                    return status;
                }
            }
            throw new IllegalArgumentException("Code not found: " + code);
        }
        return STARTED;
    }

    @Nullable
    public static PaymentStatus fromMessage(@Nullable String message) {
        // a missing message or "ACTIVE" means the payment has just started
        if (message == null || message.equals("ACTIVE")) {
            return STARTED;
        }
        // Otherwise the match is on the constant name ignoring case, so pending gives PENDING, and
        // an unknown text returns null.
        for (PaymentStatus status : values()) {
            if (status.name().equalsIgnoreCase(message)) {
                return status;
            }
        }
        return null;
    }

    PaymentStatus(int code, boolean closed, boolean cancelled, boolean reverted) {
        this.code = code;
        this.closed = closed;
        this.cancelled = cancelled;
        this.reverted = reverted;
    }

    public int getCode() {
        return code;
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
