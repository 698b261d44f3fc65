/*
 * Serializable event holding a refund id string; a null argument throws NullPointerException in
 * the constructor, so the getter never returns null.
 */
package ar.com.quabedex.clisitef.api.business.events;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

public class RefundId implements Serializable {

    private final String refundId;

    public RefundId(@Nonnull String refundId) {
        this.refundId = Objects.requireNonNull(refundId);
    }

    @Nonnull
    public String getRefundId() {
        return this.refundId;
    }
}
