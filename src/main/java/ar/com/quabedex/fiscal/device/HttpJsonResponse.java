/*
 * Gson target for one device reply, whose keys contain spaces, such as "return code". The codes
 * and statuses stay as the hex strings received, and the response packets convert them.
 */
package ar.com.quabedex.fiscal.device;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HttpJsonResponse {
    @SerializedName(value="return code")
    private String returnCode;
    @SerializedName(value="fiscal status")
    private String fiscalStatus;
    @SerializedName(value="printer status")
    private String printerStatus;
    /**
     * Starts empty; Gson builds this class through its no-argument constructor, so a reply without
     * a fields key leaves an empty list rather than null.
     */
    @SerializedName(value="fields")
    private List<String> fields = new ArrayList<>();

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getFiscalStatus() {
        return fiscalStatus;
    }

    public void setFiscalStatus(String fiscalStatus) {
        this.fiscalStatus = fiscalStatus;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public List<String> getFields() {
        return this.fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    private String joinFields() {
        String fields_aux = "";
        for (String field : this.fields) {
            fields_aux += "\"" + field + "\" ";
        }
        return fields_aux;
    }

     public String toString() {
        // The order is printer status, fiscal status, return code, then the quoted fields, so P,
        // F, R and field x give { P F R "x" }.
        return "{ " + this.printerStatus + " " + this.fiscalStatus + " " + this.returnCode + " " + this.joinFields() + "}";
    }
}
