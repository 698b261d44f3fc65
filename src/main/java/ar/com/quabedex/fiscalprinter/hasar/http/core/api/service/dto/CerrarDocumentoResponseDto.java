/*
 * Response shape that adds NumeroComprobante and CantidadDePaginas to what
 * FiscalPrinterResponseDto declares. Both stay strings exactly as read from JSON, and each is null
 * when its key is absent.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CerrarDocumentoResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("NumeroComprobante")
    private String numeroComprobante;
    @SerializedName("CantidadDePaginas")
    private String cantidadDePaginas;

    public String getNumeroComprobante() {
        return numeroComprobante;
    }

    public String getCantidadDePaginas() {
        return cantidadDePaginas;
    }
}
