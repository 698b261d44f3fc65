/*
 * Collects several HttpJsonRequest objects, in the order added, into one HttpJsonBatchRequest that
 * is sent to the "/ext/batch" resource.
 */
package ar.com.quabedex.fiscal.device;

import com.google.gson.Gson;

public class HttpBatchBasicFiscalPacket extends ar.com.quabedex.fiscal.device.BasicFiscalPacketExtendedProtocol{

    private HttpJsonBatchRequest batchRequest;
    private final String URL_RESOURCE = "/ext/batch";

    public HttpBatchBasicFiscalPacket(String encoding, int baseRolloverYear) {
        super(encoding, baseRolloverYear);
        this.batchRequest = new HttpJsonBatchRequest();
    }
    
    public HttpJsonBatchRequest getRequest() {
        return this.batchRequest;
    }
    
    public void addHttpJsonRequest(HttpJsonRequest httpJsonRequest) {
        this.batchRequest.addHttpJsonRequest(httpJsonRequest);
    }

    @Override
    public int getCommandCode() {
        // A batch carries no single command, so the code is always 0.
        return 0;
    }
    
    public String toString() {
        // Serializes only the request list, not its wrapper; if nothing was added the list is null
        // and Gson writes "null".
        return new Gson().toJson(this.batchRequest.getListHttpJsonRequest());
    }
    
    public HttpJsonBatchRequest getBatchRequest() {
        return batchRequest;
    }
    
    public String getUrlResource() {
        return URL_RESOURCE;
    }
}
