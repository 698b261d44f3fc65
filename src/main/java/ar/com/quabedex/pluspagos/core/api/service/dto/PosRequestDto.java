/*
 * Immutable body for PosService.create carrying the point-of-sale code, name, branch number and a
 * fixed-amount flag under the exact JSON keys the annotations give.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class PosRequestDto {

    @Nonnull
    @SerializedName("Codigo")
    private final String code;
    /**
     * A primitive boolean, so it is always written as true or false and never omitted.
     */
    @SerializedName("Fixed_Amount")
    private final boolean fixedAmount;
    @Nonnull
    @SerializedName("Nombre")
    private final String name;
    @Nonnull
    @SerializedName("NumeroSucursal")
    private final String branchNumber;

    /**
     * code, name and branchNumber are null-checked; branchNumber is a String, so branch 3 is
     * passed as "3".
     */
    public PosRequestDto(@Nonnull final String code, boolean fixedAmount, @Nonnull final String name,
                         @Nonnull final String branchNumber) {
        this.code = Preconditions.checkNotNull(code);
        this.fixedAmount = fixedAmount;
        this.name = Preconditions.checkNotNull(name);
        this.branchNumber = Preconditions.checkNotNull(branchNumber);
    }

    @Nonnull
    public String getCode() {
        return code;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nonnull
    public String getBranchNumber() {
        return branchNumber;
    }
}
