/*
 * Immutable record of one payment within an order: a required id plus optional installment count,
 * card brand product, bin and authorization code. Only the id is checked, through Guava's
 * checkNotNull; the optional values may be null and are returned as passed.
 */
package ar.com.quabedex.payment.core.api.business.model;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Payment {
    @Nonnull
    private final String id;

    /**
     * Boxed Integer so that an unknown installment count can be null rather than defaulting to
     * zero.
     */
    @Nullable
    private final Integer installments;

    @Nullable
    private final String cardBrandProduct;

    @Nullable
    private final String bin;

    @Nullable
    private final String authorizationCode;

    public Payment(
            @Nonnull String id,
            @Nullable Integer installments,
            @Nullable String cardBrandProduct,
            @Nullable String bin,
            @Nullable String authorizationCode) {
        this.id = Preconditions.checkNotNull(id);
        this.installments = installments;
        this.cardBrandProduct = cardBrandProduct;
        this.bin = bin;
        this.authorizationCode = authorizationCode;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nullable
    public Integer getInstallments() {
        return installments;
    }

    @Nullable
    public String getCardBrandProduct() {
        return cardBrandProduct;
    }

    @Nullable
    public String getBin() {
        return bin;
    }

    @Nullable
    public String getAuthorizationCode() {
        return authorizationCode;
    }
}
