/*
 * Maps three private request fields to the keys in their annotations; with no constructor
 * arguments or accessors, only reflective access such as Gson's reaches them.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosCierreZetaRequestDto {

    @SerializedName("TipoReporte")
    private String tipoReporte;
    @SerializedName("NumeroZetaFecha")
    private String numeroZetaFecha;
    @SerializedName("CodigoComprobante")
    private String codigoComprobante;


}
