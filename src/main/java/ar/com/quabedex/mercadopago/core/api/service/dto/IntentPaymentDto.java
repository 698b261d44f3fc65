/*
 * Immutable holder for one identifier; a null id fails at construction with a
 * NullPointerException.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import java.util.Objects;

import javax.annotation.Nonnull;

public class IntentPaymentDto {

    private final String id;

    public IntentPaymentDto(@Nonnull String id) {
        this.id = Objects.requireNonNull(id);
    }

    public String getId() {
        return id;
    }
}
