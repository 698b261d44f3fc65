package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CopiarComprobanteRequestDto {

    /**
     * Numbers and flags are kept as text. Any field left null is omitted by Gson, so the printer's
     * defaults apply.
     */
    @SerializedName("CodigoComprobante")
    private String codigoComprobante;

    /* Los números de comprobante deben ser mayores a cero.
    El comprobante puede pertenecer a la memoria de trabajo (sin límite en la cantidad de comprobantes)
    o memoria fiscal (hasta el número de comprobantes emitidos desde la última Z).
    No válido en impresoras sin memoria fiscal. */
    @SerializedName("NumeroComprobante")
    private String numeroComprobante;

    /* ‘S’ significa imprimir primero y enviar el número a PC.
     * ‘N’ significa enviar primero el número a la PC y luego imprimir.
     * ( ‘0’ es sinónimo de ‘N’ y ‘1’ es sinónimo de ‘S’).
     * Por defecto es imprimir.
     */
    @SerializedName("Imprimir")
    private String imprimir;

    public void setCodigoComprobante(final String codigoComprobante) {
        this.codigoComprobante = codigoComprobante;
    }

    public void setNumeroComprobante(final String numeroComprobante) {
        this.numeroComprobante = numeroComprobante;
    }

    /**
     * Sent as given, with no check. S or 1 prints first, N or 0 sends the number first. Left null,
     * printing is the default.
     */
    public void setImprimir(final String imprimir) {
        this.imprimir = imprimir;
    }
}
