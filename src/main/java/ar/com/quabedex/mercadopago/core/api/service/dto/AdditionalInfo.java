/*
 * Immutable extra data for a Point payment intent, mapped to JSON names by Gson: an optional
 * external reference, an optional flag for printing on the terminal, and a required ticket number.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AdditionalInfo {
    @SerializedName("external_reference") private final @Nullable String externalReference;
    /**
     * Boxed so that it can be null, which is separate from an explicit false.
     */
    @SerializedName("print_on_terminal") private final @Nullable Boolean printOnTerminal;
    @SerializedName("ticket_number") private final @Nonnull String ticketNumber;

    public AdditionalInfo(@Nullable String externalReference,
                          @Nullable Boolean printOnTerminal,
                          @Nonnull String ticketNumber) {
        this.externalReference = externalReference;
        this.printOnTerminal = printOnTerminal;
        this.ticketNumber = ticketNumber;
    }

    public @Nullable String getExternalReference() {
        return externalReference;
    }

    public @Nullable Boolean getPrintOnTerminal() {
        return printOnTerminal;
    }

    public @Nonnull String getTicketNumber() {
        return ticketNumber;
    }
}
