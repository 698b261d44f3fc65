package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta para pedir Reimpresión.
 */
public class PedirReimpresionResponseDto extends FiscalPrinterResponseDto {

    /**
     * Cantidad de copias actualmente impresas, original incluido.
     */
    @SerializedName("NumeroDeCopia")
    private String numeroDeCopia;

    /**
     * The count includes the original, so the first reprint reports 2. It is a string, so parse it
     * before doing arithmetic.
     */
    public String getNumeroDeCopia() {
        return numeroDeCopia;
    }
}
