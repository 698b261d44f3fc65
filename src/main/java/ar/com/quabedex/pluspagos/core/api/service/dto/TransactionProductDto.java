/*
 * Holds the name and optional amount of one product inside a transaction, under the Gson keys
 * "nombreProducto" and "montoProducto". The name must be non-null; the amount may be null.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TransactionProductDto {

    @Nonnull
    @SerializedName("nombreProducto")
    private final String name;

    /**
     * BigDecimal keeps the decimal amount exact, unlike a double.
     */
    @Nullable
    @SerializedName("montoProducto")
    private final BigDecimal amount;

    public TransactionProductDto(@Nonnull String name, @Nullable BigDecimal amount) {
        this.name = Preconditions.checkNotNull(name);
        this.amount = amount;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nullable
    public BigDecimal getAmount() {
        return amount;
    }
}
