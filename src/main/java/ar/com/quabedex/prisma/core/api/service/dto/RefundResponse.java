/*
 * One refund answer; Gson reads the refund data from its "refund_data" key.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class RefundResponse {

    @SerializedName("refund_data")
    private RefundData refundData;

    public RefundData getRefundData() {
        return refundData;
    }
}
