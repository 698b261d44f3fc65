/*
 * Holds the HttpJsonResponse objects of one batch reply; the list stays null until
 * addAllHttpJsonResponse first runs, and each call appends the given list in its order.
 */
package ar.com.quabedex.fiscal.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HttpJsonBatchResponse {
    @SerializedName(value = "")
    private List<HttpJsonResponse> responses;
    
    public HttpJsonBatchResponse() {}

    public void addAllHttpJsonResponse(List<HttpJsonResponse> httpJsonResponseList) {
        if(responses == null) {
            responses = new ArrayList();
        }
        responses.addAll(httpJsonResponseList);
    }

    public List<HttpJsonResponse> getListHttpJsonResponse() {
        return responses;
    }
}
