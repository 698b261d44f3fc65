/*
 * Wraps the parsed reply to a batch request and exposes it as per-command lists of fiscal status,
 * printer status and numeric return code. Each list follows the order of the responses in the
 * HttpJsonBatchResponse. isCompleteResponse tells whether any response arrived; the list methods
 * read the list directly, so they need it to be non-null.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.util.DataFormatter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HttpBatchResponseFiscalPacket extends ar.com.quabedex.fiscal.device.BasicFiscalPacketExtendedProtocol{

    private final HttpJsonBatchResponse httpJsonBatchResponse;

    public HttpBatchResponseFiscalPacket(String encoding, int baseRolloverYear, HttpJsonBatchResponse httpJsonBatchResponse) {
        super(encoding, baseRolloverYear);
        this.httpJsonBatchResponse = httpJsonBatchResponse;
    }
    
    public String toString() {
        String toString = "{ EMPTY }";
        if (this.httpJsonBatchResponse != null) {
           toString = new Gson().toJson(this.httpJsonBatchResponse.getListHttpJsonResponse());
        }
        return toString;
    }
    @Override
    public List<String> fiscalStatusList() {
        List<String> fiscalStatus = new ArrayList<>();
        // Status strings are copied as received, one entry per response, with no hex conversion.
        for (HttpJsonResponse httpJsonResponse : this.httpJsonBatchResponse.getListHttpJsonResponse()) {
            fiscalStatus.add(httpJsonResponse.getFiscalStatus());
        }
        return fiscalStatus;
    }

    @Override
    public List<String> printerStatusList() {
        List<String> printerStatus = new ArrayList<>();
        for (HttpJsonResponse httpJsonResponse : this.httpJsonBatchResponse.getListHttpJsonResponse()) {
            printerStatus.add(httpJsonResponse.getPrinterStatus());
        }
        return printerStatus;
    }

    @Override
    public List<Integer> getReturnCodeList() {
        List<Integer> returnCode = new ArrayList<>();
        int toInt;
        for (HttpJsonResponse httpJsonResponse : this.httpJsonBatchResponse.getListHttpJsonResponse()) {
            // The hex return code goes through DataFormatter.hexaToBinary with width 16, and the
            // resulting binary text is read in base 2, so a code whose bits are 0000000000000101
            // becomes 5.
            toInt = Integer.valueOf(DataFormatter.hexaToBinary(httpJsonResponse.getReturnCode(), 16), 2);
            returnCode.add(toInt);
        }
        return returnCode;
    }
    
    public int getSize() {
        return this.httpJsonBatchResponse.getListHttpJsonResponse().size();
    }
    public HttpJsonBatchResponse getBatchResponse() {
        return httpJsonBatchResponse;
    }

    public boolean isCompleteResponse() {
        // False both when no list was ever added and when an empty list was added.
        return this.httpJsonBatchResponse.getListHttpJsonResponse() != null && !this.httpJsonBatchResponse.getListHttpJsonResponse().isEmpty();
    }
}
