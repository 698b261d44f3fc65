/*
 * Serializable event holding a batch number string; the constructor rejects null with
 * NullPointerException, so the getter never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class BatchNumber implements Serializable {

    @Nonnull
    private final String batchNumber;

    public BatchNumber(@Nonnull String batchNumber) {
        this.batchNumber = Objects.requireNonNull(batchNumber);
    }

    @Nonnull
    public String getBatchNumber() {
        return batchNumber;
    }
}
