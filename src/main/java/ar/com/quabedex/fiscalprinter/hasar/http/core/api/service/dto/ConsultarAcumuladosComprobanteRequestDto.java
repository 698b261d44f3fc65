/*
 * Request body with CodigoComprobante and NumeroComprobante keys; the class has no setters, so
 * only reflection such as Gson fills them, and by default Gson omits null fields.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosComprobanteRequestDto {

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    @SerializedName("NumeroComprobante")
    private String NumeroComprobante;

}
