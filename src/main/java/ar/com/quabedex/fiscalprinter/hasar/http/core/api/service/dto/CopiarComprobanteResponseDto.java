package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Both fields stay null when the printer has no fiscal memory, per the notes on each field.
 */
public class CopiarComprobanteResponseDto extends FiscalPrinterResponseDto {

    /* Número de z.
     * Solamente cuando la impresora tiene memoria fiscal.
     */
    @SerializedName("Zeta")
    private String zeta;

    /**
     * Índice donde se copió el documento en memoria fiscal. Solamente cuando la impresora tiene
     * memoria fiscal y el parámetro Imprimir tiene el valor 0 (copiar en memoria fiscal).
     */
    @SerializedName("Indice")
    private String indice;
}
