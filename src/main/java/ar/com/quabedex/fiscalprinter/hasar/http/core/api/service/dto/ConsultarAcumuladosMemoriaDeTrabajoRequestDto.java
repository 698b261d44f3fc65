/*
 * Request body for the working-memory totals query with one CodigoComprobante key; set it before
 * serialising, because a null value is omitted by Gson's default settings.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosMemoriaDeTrabajoRequestDto {
    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    public String getCodigoComprobante() {
        return codigoComprobante;
    }

    public void setCodigoComprobante(String codigoComprobante) {
        this.codigoComprobante = codigoComprobante;
    }

}
