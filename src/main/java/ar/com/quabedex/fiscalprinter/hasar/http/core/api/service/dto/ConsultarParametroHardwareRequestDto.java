/*
 * Request body naming the hardware Parametro to query, set through setParametro.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarParametroHardwareRequestDto {
    @SerializedName("Parametro")
    private String parametro;

    public void setParametro(String parametro){ this.parametro = parametro; }
}
