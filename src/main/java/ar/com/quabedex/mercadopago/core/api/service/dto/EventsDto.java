/*
 * Generic wrapper for a reply whose items sit in an events array, and the constructor throws
 * NullPointerException for a null list.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;

import java.util.List;

import javax.annotation.Nonnull;

public class EventsDto<T> {
    private final List<T> events;

    public EventsDto(@Nonnull List<T> events) {
        this.events = Preconditions.checkNotNull(events);
    }

    public List<T> getEvents() {
        return events;
    }
}
