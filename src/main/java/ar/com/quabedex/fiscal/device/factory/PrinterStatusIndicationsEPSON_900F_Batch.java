/*
 * Decodes every response in an HTTP batch packet: each response's hexadecimal fiscal and printer
 * status is turned into 16 binary digits, reversed so index 0 holds the rightmost digit, and
 * passed to buildStatusList. The two status lists are created once before the loop, while m_fs and
 * m_ps are replaced on each pass; an empty batch never calls buildStatusList.
 */
package ar.com.quabedex.fiscal.device.factory;

import ar.com.quabedex.fiscal.device.FiscalPacket;
import ar.com.quabedex.fiscal.device.HttpBatchResponseFiscalPacket;
import ar.com.quabedex.fiscal.device.HttpJsonResponse;
import ar.com.quabedex.fiscal.util.DataFormatter;

import java.util.ArrayList;
import java.util.List;

public final class PrinterStatusIndicationsEPSON_900F_Batch extends AbstractPrinterStatusIndications {

    public PrinterStatusIndicationsEPSON_900F_Batch(FiscalPacket fiscalPacket) {
        fiscalStatus = new ArrayList<>();
        printerStatus = new ArrayList<>();
        for (HttpJsonResponse httpJsonRequest : fetchBatchResponses(fiscalPacket)) {
            m_fs = new StringBuilder(DataFormatter.hexaToBinary(httpJsonRequest.getFiscalStatus(), 16)).reverse().toString().toCharArray();
            m_ps = new StringBuilder(DataFormatter.hexaToBinary(httpJsonRequest.getPrinterStatus(), 16)).reverse().toString().toCharArray();
            buildStatusList();
        }
    }

    /**
     * Casts the packet to HttpBatchResponseFiscalPacket, so any other packet type throws
     * ClassCastException, and copies its responses into a new list.
     */
    private List<HttpJsonResponse> fetchBatchResponses(FiscalPacket fiscalPacket) {
        List<HttpJsonResponse> listfcenum = new ArrayList<>();
        listfcenum.addAll(((HttpBatchResponseFiscalPacket) fiscalPacket).getBatchResponse().getListHttpJsonResponse());

        return listfcenum;
    }
}
