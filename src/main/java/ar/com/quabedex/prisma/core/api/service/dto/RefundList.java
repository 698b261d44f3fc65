/*
 * List of refund answers, read by Gson from the "content_response" array, one element per refund.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RefundList {

    @SerializedName("content_response")
    private List<RefundResponse> contentResponse;

    public List<RefundResponse> getContentResponse() {
        return contentResponse;
    }
}
