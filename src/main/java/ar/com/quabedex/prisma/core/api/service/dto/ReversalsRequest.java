/*
 * Request body for a reversal, wrapping the reversal data under "reversal_request_data"; the
 * setter returns this object so calls chain.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ReversalsRequest {

    @SerializedName("reversal_request_data")
    private ReversalRequestData reversalRequestData;

    public ReversalsRequest reversalRequestData(ReversalRequestData reversalRequestData) {
        this.reversalRequestData = reversalRequestData;
        return this;
    }
}
