/*
 * Reply payload that identifies an associated document by receipt code, point-of-sale number and
 * receipt number. All three are unparsed strings added to FiscalPrinterResponseDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarDocumentoAsociadoResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    @SerializedName("NumeroPos")
    private String numeroPos;

    @SerializedName("NumeroComprobante")
    private String numeroComprobante;

    /**
     * An empty constructor gives Gson a no-argument way to create the object before it sets
     * fields.
     */
    public ConsultarDocumentoAsociadoResponseDto() {
    }

    public String getCodigoComprobante() {
        return codigoComprobante;
    }

    public String getNumeroPos() {
        return numeroPos;
    }

    public String getNumeroComprobante() {
        return numeroComprobante;
    }
}
