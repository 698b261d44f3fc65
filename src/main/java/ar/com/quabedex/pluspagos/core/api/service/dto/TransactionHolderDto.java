/*
 * Wraps one TransactionDto under the JSON key "transaccion", matching a body that nests the
 * transaction one level down. The constructor rejects a null transaction with
 * NullPointerException.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class TransactionHolderDto {

    @Nonnull
    @SerializedName("transaccion")
    private final TransactionDto transaction;

    public TransactionHolderDto(@Nonnull TransactionDto transaction) {
        this.transaction = Preconditions.checkNotNull(transaction);
    }

    @Nonnull
    public TransactionDto getTransaction() {
        return transaction;
    }

}
