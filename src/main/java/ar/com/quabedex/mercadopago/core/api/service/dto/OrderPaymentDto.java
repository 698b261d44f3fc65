/*
 * Immutable payment entry of an order, holding an id and the total paid, written under
 * total_paid_amount.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

public class OrderPaymentDto {

    /**
     * Only the constructor enforces non-null here; the field and getter carry no annotation.
     */
    private final String id;

    @Nonnull
    @SerializedName(value = "total_paid_amount")
    private final BigDecimal totalPaidAmount;

    public OrderPaymentDto(@Nonnull String id, @Nonnull BigDecimal totalPaidAmount) {
        // Both arguments are checked before either field is set, so a null raises
        // NullPointerException and no object is created.
        this.id = Preconditions.checkNotNull(id);
        this.totalPaidAmount = Preconditions.checkNotNull(totalPaidAmount);
    }

    public String getId() {
        return id;
    }

    @Nonnull
    public BigDecimal getTotalPaidAmount() {
        return totalPaidAmount;
    }
}
