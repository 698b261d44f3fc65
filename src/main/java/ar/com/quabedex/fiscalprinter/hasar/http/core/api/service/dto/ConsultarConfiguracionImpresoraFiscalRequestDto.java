/*
 * Request body naming the configuration Variable to read, set through setVariable; Gson omits it
 * by default if left null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarConfiguracionImpresoraFiscalRequestDto {
    @SerializedName("Variable")
    private String variable;

    public void setVariable(String variable){ this.variable = variable; }
}
