package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Respuesta Obtener rango de fechas por zetas.
 */
public class ObtenerRangoFechasPorZetasResponseDto extends FiscalPrinterResponseDto {

    /**
     * Fecha inicial usada en los reportes para las zetas solicitadas.
     */
    @SerializedName("FechaInicial")
    private String fechaInicial;

    /**
     * Fecha final usada en los reportes para las zetas solicitadas.
     */
    @SerializedName("FechaFinal")
    private String fechaFinal;

    /**
     * Returned as the raw string from the response, with no date parsing or validation here; null
     * if the member is absent.
     */
    public String getFechaInicial() {
        return fechaInicial;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }
}
