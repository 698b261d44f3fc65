/*
 * Gson writes the two Strings, filled only by setters, as ZetaInicial and ZetaFinal; no check here
 * makes them numeric or ordered, and an unset one stays null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request Obtener rango de fechas por zetas.
 */
public class ObtenerRangoFechasPorZetasRequestDto {
    @SerializedName("ZetaInicial")
    private String zetaInicial;
    @SerializedName("ZetaFinal")
    private String zetaFinal;

    public void setZetaInicial(String zetaInicial) {
        this.zetaInicial = zetaInicial;
    }

    public void setZetaFinal(String zetaFinal) {
        this.zetaFinal = zetaFinal;
    }
}
