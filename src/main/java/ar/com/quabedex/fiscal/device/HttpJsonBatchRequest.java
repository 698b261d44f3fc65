/*
 * Holds the ordered HttpJsonRequest objects of one batch; the list stays null until the first
 * addHttpJsonRequest call creates it.
 */
package ar.com.quabedex.fiscal.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HttpJsonBatchRequest {
    @SerializedName(value = "")
    private List<HttpJsonRequest> requests;
    
    public HttpJsonBatchRequest() {}
    
    public void addHttpJsonRequest(HttpJsonRequest httpJsonRequest) {
        if(requests == null) {
            requests = new ArrayList();
        }
        requests.add(httpJsonRequest);
    }

    public List getListHttpJsonRequest() {
        return requests;
    }
}
