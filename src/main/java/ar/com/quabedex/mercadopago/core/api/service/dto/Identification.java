/*
 * An identity document as a type and a number, both required strings, with the number kept as text
 * so leading zeros survive.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import javax.annotation.Nonnull;

public class Identification {
    private final @Nonnull String type;
    private final @Nonnull String number;

    public Identification(@Nonnull String type, @Nonnull String number) {
        this.type = type;
        this.number = number;
    }

    public @Nonnull String getType() {
        return type;
    }

    public @Nonnull String getNumber() {
        return number;
    }
}
