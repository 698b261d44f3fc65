/*
 * Answer to a payment search: Gson reads one payment answer per element of the "content_response"
 * array.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PaymentsSearchesResponse {

    @SerializedName("content_response")
    private List<PaymentsResponse> contentResponse;

    public List<PaymentsResponse> getContentResponse() {
        return contentResponse;
    }
}
