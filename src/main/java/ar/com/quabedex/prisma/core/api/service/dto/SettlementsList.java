/*
 * List of settlements: Gson reads one element per entry of the "content_response" array.
 */
package ar.com.quabedex.prisma.core.api.service.dto;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SettlementsList {

    @SerializedName("content_response")
    private List<SettlementsFullData> contentResponse;

    public List<SettlementsFullData> getContentResponse() {
        return contentResponse;
    }
}
