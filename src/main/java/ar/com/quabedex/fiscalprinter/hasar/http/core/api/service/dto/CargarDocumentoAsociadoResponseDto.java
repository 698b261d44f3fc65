package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * An associated document (line, type, point of sale, number); sent as the CargarDocumentoAsociado payload.
 */
public class CargarDocumentoAsociadoResponseDto {

    @SerializedName("NumeroLinea")
    private String numeroLinea;

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    @SerializedName("NumeroPos")
    private String numeroPos;

    @SerializedName("NumeroComprobante")
    private String numeroComprobante;

    public CargarDocumentoAsociadoResponseDto() {
    }

    public String getNumeroLinea() {
        return numeroLinea;
    }

    public void setNumeroLinea(String numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

    public String getCodigoComprobante() {
        return codigoComprobante;
    }

    public void setCodigoComprobante(String codigoComprobante) {
        this.codigoComprobante = codigoComprobante;
    }

    public String getNumeroPos() {
        return numeroPos;
    }

    public void setNumeroPos(String numeroPos) {
        this.numeroPos = numeroPos;
    }

    public String getNumeroComprobante() {
        return numeroComprobante;
    }

    public void setNumeroComprobante(String numeroComprobante) {
        this.numeroComprobante = numeroComprobante;
    }
}
