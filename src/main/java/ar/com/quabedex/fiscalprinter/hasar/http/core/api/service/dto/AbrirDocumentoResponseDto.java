package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to AbrirDocumento: the number given to the document just opened.
 */
public class AbrirDocumentoResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("NumeroComprobante")
    private String numeroComprobante;

    public String getNumeroComprobante() {
        return numeroComprobante;
    }
}
