/*
 * Bean describing one associated document, mapped by Gson to the keys shown. Callers fill it
 * through the setters after the empty constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * An associated document (line, type, point of sale, number); sent as the CargarDocumentoAsociado payload.
 */
public class CargarDocumentoAsociadoResponseDto {

    /**
     * A primitive int, so unlike the string fields it starts at 0 instead of null. Gson always
     * writes it, even when never set.
     */
    @SerializedName("NumeroLinea")
    private int numeroLinea;

    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    /**
     * Point of sale and document number are strings, so leading zeros are kept exactly as given.
     */
    @SerializedName("NumeroPos")
    private String numeroPos;

    @SerializedName("NumeroComprobante")
    private String numeroComprobante;

    public CargarDocumentoAsociadoResponseDto() {
    }

    public int getNumeroLinea() {
        return numeroLinea;
    }

    public void setNumeroLinea(int numeroLinea) {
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
