/*
 * Serializable event holding a receipt number string; the constructor rejects null with
 * NullPointerException, so getReceiptNumber never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class ReceiptNumber implements Serializable {

    @Nonnull
    private final String receiptNumber;

    public ReceiptNumber(@Nonnull String receiptNumber) {
        this.receiptNumber = Objects.requireNonNull(receiptNumber);
    }

    @Nonnull
    public String getReceiptNumber() {
        return receiptNumber;
    }
}
