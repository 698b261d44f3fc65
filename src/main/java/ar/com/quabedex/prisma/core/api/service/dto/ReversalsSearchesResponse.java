/*
 * Answer to a reversal search: Gson reads one reversal answer per element of the
 * "content_response" array.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ReversalsSearchesResponse {

    @SerializedName("content_response")
    private List<ReversalsResponse> contentResponse;

    public List<ReversalsResponse> getContentResponse() {
        return contentResponse;
    }
}
