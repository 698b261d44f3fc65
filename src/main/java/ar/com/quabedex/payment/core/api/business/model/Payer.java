/*
 * Identifies who pays an order by a single required id, rejected with NullPointerException when
 * null.
 */
package ar.com.quabedex.payment.core.api.business.model;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public class Payer {
    @Nonnull
    private final String id;

    public Payer(@Nonnull String id) {
        this.id = Preconditions.checkNotNull(id);
    }

    @Nonnull
    public String getId() {
        return id;
    }
}
