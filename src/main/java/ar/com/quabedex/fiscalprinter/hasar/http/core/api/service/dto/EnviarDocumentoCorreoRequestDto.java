/*
 * Carries the receipt type, receipt number and e-mail address that Gson writes under
 * CodigoComprobante, NumeroComprobante and DireccionEMail.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class EnviarDocumentoCorreoRequestDto {

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    @SerializedName("NumeroComprobante")
    private String numeroComprobante;

    @SerializedName("DireccionEMail")
    private String direccionEMail;

    /**
     * Leaves all three fields null; with no setters, the three-argument constructor is the only
     * place the shown code assigns them.
     */
    public EnviarDocumentoCorreoRequestDto() {
    }

    public EnviarDocumentoCorreoRequestDto(String codigoComprobante, String numeroComprobante, String direccionEMail) {
        this.codigoComprobante = codigoComprobante;
        this.numeroComprobante = numeroComprobante;
        this.direccionEMail = direccionEMail;
    }
}
