/*
 * Serializable event wrapping a FiscalTicketType value; requireNonNull in the constructor throws
 * NullPointerException on null, so the getter always returns the value given at construction.
 */
package ar.com.quabedex.clisitef.api.business.events;

import ar.com.quabedex.clisitef.api.lib.FiscalTicketType;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class PdvFiscalTicketType implements Serializable {

    private final FiscalTicketType fiscalTicketType;

    public PdvFiscalTicketType(@Nonnull FiscalTicketType fiscalTicketType) {
        this.fiscalTicketType = Objects.requireNonNull(fiscalTicketType);
    }

    @Nonnull
    public FiscalTicketType getFiscalTicketType() {
        return this.fiscalTicketType;
    }
}
