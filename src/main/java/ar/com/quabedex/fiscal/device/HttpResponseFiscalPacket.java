/*
 * Wraps one HttpJsonResponse and presents it through the fiscal packet interface. The status and
 * return-code readers convert the hex strings with DataFormatter.hexaToBinary, the list methods
 * return one-element lists, and getString maps device field numbers onto the reply's field list. A
 * response is required at construction, so every reader can dereference it.
 */
package ar.com.quabedex.fiscal.device;

import ar.com.quabedex.fiscal.util.DataFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HttpResponseFiscalPacket extends ar.com.quabedex.fiscal.device.BasicFiscalPacketExtendedProtocol{
    private final HttpJsonResponse response;
    public HttpResponseFiscalPacket(String encoding, int baseRolloverYear, HttpJsonResponse response) {
        super(encoding, baseRolloverYear);
        this.response = Objects.requireNonNull(response);
    }
    public HttpJsonResponse getResponse() {
        return this.response;
    }
    
    public String toString() {
        String toString = "{ EMPTY }";
        if (this.response != null) {
           toString = this.response.toString();
        }
        return toString;
    }

    public String fiscalStatus() {
        try {
            // Any exception from the conversion yields an empty string.
            return DataFormatter.hexaToBinary(this.response.getFiscalStatus(), 16);
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public List<String> fiscalStatusList() {
        List<String> fiscalStatus = new ArrayList<>();
        fiscalStatus.add(this.response.getFiscalStatus());
        return fiscalStatus;
    }

    @Override
    public List<String> printerStatusList() {
        List<String> printerStatus = new ArrayList<>();
        printerStatus.add(this.response.getPrinterStatus());
        return printerStatus;
    }

    @Override
    public int getPrinterStatus() {
        // Unlike printerStatus(), this method does not catch conversion errors, so they reach the
        // caller.
        return Integer.parseInt(DataFormatter.hexaToBinary(this.response.getPrinterStatus(), 16), 2);
    }

    @Override
    public String printerStatus() {
        try {
            return DataFormatter.hexaToBinary(this.response.getPrinterStatus(), 16);
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public List<Integer> getReturnCodeList() {
        List<Integer> fiscalStatus = new ArrayList<>();
        // Uses the same base-2 reading of the 16-digit binary text as the batch packet, giving a
        // one-element list.
        int toInt = Integer.valueOf(DataFormatter.hexaToBinary(this.response.getReturnCode(), 16), 2);
        fiscalStatus.add(toInt);
        return fiscalStatus;
    }

    public int getSize() {
        return this.response.getFields().size();
    }

    @Override
    public String getString(int field) {
        String data = "";
        int index;
        // Numbers above 2 are shifted down by 3, so field 3 reads index 0 and field 5 reads index
        // 2, while fields 0 to 2 read their own index. An index past the end gives an empty
        // string.
        if(field > 2) {
            index = field - 3;
        }else {
            index = field;
        }
        if(!this.response.getFields().isEmpty() && this.response.getFields().size() > index) {
            data = this.response.getFields().get(index);
        }
        return data;
    }
}
