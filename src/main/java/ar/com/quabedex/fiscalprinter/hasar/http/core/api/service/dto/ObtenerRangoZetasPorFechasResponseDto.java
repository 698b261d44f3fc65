package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta Obtener rango de zetas por fecha.
 */
public class ObtenerRangoZetasPorFechasResponseDto extends FiscalPrinterResponseDto {

    /**
     * Número de cierre inicial correspondiente a los reportes emitidos por las fechas solicitadas.
     */
    @SerializedName("ZetaInicial")
    private String zetaInicial;

    /**
     * Número de cierre final correspondiente a los reportes emitidos por las fechas solicitadas.
     */
    @SerializedName("ZetaFinal")
    private String zetaFinal;

    /**
     * Both bounds stay strings and are null if the response omits them, so check them before
     * converting to numbers.
     */
    public String getZetaInicial() {
        return zetaInicial;
    }

    public String getZetaFinal() {
        return zetaFinal;
    }
}
