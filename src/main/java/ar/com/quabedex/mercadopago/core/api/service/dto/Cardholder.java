/*
 * Cardholder data made of a nullable identification and a nullable name, both set in the
 * constructor and only read after that.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import javax.annotation.Nullable;

public class Cardholder {
    private final @Nullable Identification identification;
    private final @Nullable String name;

    public Cardholder(@Nullable Identification identification, @Nullable String name) {
        this.identification = identification;
        this.name = name;
    }

    public @Nullable Identification getIdentification() {
        return identification;
    }

    public @Nullable String getName() {
        return name;
    }
}
