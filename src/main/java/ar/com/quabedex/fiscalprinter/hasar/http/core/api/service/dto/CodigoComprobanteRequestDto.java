/*
 * Request body carrying one value under the JSON key CodigoComprobante, fixed at construction and
 * readable through its getter, with no setter.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CodigoComprobanteRequestDto {

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    public CodigoComprobanteRequestDto(String codigoComprobante) {
        this.codigoComprobante = codigoComprobante;
    }

    public String getCodigoComprobante() {
        return codigoComprobante;
    }
}
