/*
 * Immutable refund result returned by RefundService.refund: a numeric id and a label for the
 * transaction status, and another such pair for the refund status.
 */
package ar.com.quabedex.pluspagos.core.api.service.dto;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nonnull;

public class RefundDto {

    @SerializedName("EstadoTransaccionId")
    private final int transactionStatusId;
    @Nonnull
    @SerializedName("EstadoTransaccion")
    private final String transactionStatus;
    /**
     * Kept as the raw int; nothing here maps it to a RefundStatus constant, so callers compare it
     * with getCode themselves.
     */
    @SerializedName("EstadoDevolucionId")
    private final int refundStatusId;
    @Nonnull
    @SerializedName("EstadoDevolucion")
    private final String refundStatus;

    /**
     * The labels are null-checked; the int ids take any value, 0 included.
     */
    public RefundDto(int transactionStatusId, @Nonnull final String transactionStatus, int refundStatusId,
                     @Nonnull final String refundStatus) {
        this.transactionStatusId = transactionStatusId;
        this.transactionStatus = Preconditions.checkNotNull(transactionStatus);
        this.refundStatusId = refundStatusId;
        this.refundStatus = Preconditions.checkNotNull(refundStatus);
    }

    public int getTransactionStatusId() {
        return transactionStatusId;
    }

    @Nonnull
    public String getTransactionStatus() {
        return transactionStatus;
    }

    public int getRefundStatusId() {
        return refundStatusId;
    }

    @Nonnull
    public String getRefundStatus() {
        return refundStatus;
    }
}
