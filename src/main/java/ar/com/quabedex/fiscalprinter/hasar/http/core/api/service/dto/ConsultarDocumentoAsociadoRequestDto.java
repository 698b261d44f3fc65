/*
 * Request body carrying the NumeroLinea key, set through setNumeroLinea and sent as text.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarDocumentoAsociadoRequestDto {

    @SerializedName("NumeroLinea")
    private String numeroLinea;

    public void setNumeroLinea(String numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

}
