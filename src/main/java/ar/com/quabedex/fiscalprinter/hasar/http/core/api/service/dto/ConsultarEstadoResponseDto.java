/*
 * Reply payload for the status query. It holds auxiliary status entries as a list and the internal
 * state, receipt in progress, receipt code, last receipt number and cancelled count as strings.
 * Getters return the stored values directly.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConsultarEstadoResponseDto extends FiscalPrinterResponseDto {

    /**
     * Gson builds this list from a JSON array of strings. It is null if the key is absent and
     * empty if the array is empty. The getter returns the same list object, so callers that change
     * it change this DTO.
     */
    @SerializedName("EstadoAuxiliar")
    private List<String> estadoAuxiliar;

    @SerializedName("EstadoInterno")
    private String estadoInterno;

    @SerializedName("ComprobanteEnCurso")
    private String  comprobanteEnCurso;

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    @SerializedName("NumeroUltimoComprobante")
    private String numeroUltimoComprobante;

    @SerializedName("CantidadCancelados")
    private String cantidadCancelados;

    public ConsultarEstadoResponseDto() {}

    public List<String> getEstadoAuxiliar() {
        return estadoAuxiliar;
    }

    public String getEstadoInterno() {
        return estadoInterno;
    }

    public String getComprobanteEnCurso() {
        return comprobanteEnCurso;
    }

    public String getCodigoComprobante() {
        return codigoComprobante;
    }

    public String getNumeroUltimoComprobante() {
        return numeroUltimoComprobante;
    }

    public String getCantidadCancelados() {
        return cantidadCancelados;
    }
}
