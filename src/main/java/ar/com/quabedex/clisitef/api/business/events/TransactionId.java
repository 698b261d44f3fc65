/*
 * Serializable event holding a transaction id string; the constructor rejects null with
 * NullPointerException, so getTransactionId never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class TransactionId implements Serializable {

    @Nonnull
    private final String transactionId;

    public TransactionId(@Nonnull String transactionId) {
        this.transactionId = Objects.requireNonNull(transactionId);
    }

    @Nonnull
    public String getTransactionId() {
        return transactionId;
    }
}
