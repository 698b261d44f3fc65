/*
 * Wraps a ticket to be printed in a serializable request, rejecting a null ticket at construction
 * with a NullPointerException.
 */
package com.telvozo.pos.ticket;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class PrintRequest implements Serializable {
    private final TicketInfo ticketInfo;

    public PrintRequest(@Nonnull TicketInfo ticketInfo) {
        this.ticketInfo = Objects.requireNonNull(ticketInfo);
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }
}
