/*
 * Answer to starting a refund; Gson reads the refund data from "refund_data".
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class StartRefundResponse {

    @SerializedName("refund_data")
    private RefundData refundData;

    public RefundData getRefundData() {
        return refundData;
    }
}
