package ar.com.quabedex.payment.notification.client.api.service.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This is a very rudimentarily dto class used as  payload in some
 * web service calls
 *
 */
public class StatusDto {

    private final boolean ok;

    /**
     * Primitive; a response without "ok" reads as false unless the mapper rejects missing
     * primitives.
     */
    @JsonCreator
    public StatusDto(@JsonProperty("ok") boolean ok) {
        this.ok = ok;
    }

    public boolean isOk() {
        return ok;
    }
}
