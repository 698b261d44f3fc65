/*
 * Body for RefundService.refund holding only the store transaction id, under the same key as
 * Constants.TRANSACTION_STORE_ID_FIELD.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class RefundRequestDto {

    @Nonnull
    @SerializedName("transaccionComercioId")
    private final String storeTransactionId;

    /**
     * A null id throws NullPointerException.
     */
    public RefundRequestDto(@Nonnull String storeTransactionId) {
        this.storeTransactionId = Preconditions.checkNotNull(storeTransactionId);
    }

    @Nonnull
    public String getStoreTransactionId() {
        return storeTransactionId;
    }
}
