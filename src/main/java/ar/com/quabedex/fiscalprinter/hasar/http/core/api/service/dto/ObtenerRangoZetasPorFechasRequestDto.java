/*
 * Start and end dates held as text under FechaInicial and FechaFinal. This class does not check
 * their format or that the start comes before the end.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Date range (yyMMdd) whose Z numbers are asked.
 */
public class ObtenerRangoZetasPorFechasRequestDto {

    @SerializedName("FechaInicial")
    private String fechaInicial;

    @SerializedName("FechaFinal")
    private String fechaFinal;

    public ObtenerRangoZetasPorFechasRequestDto() {
    }

    public String getFechaInicial() {
        return fechaInicial;
    }

    public void setFechaInicial(String fechaInicial) {
        this.fechaInicial = fechaInicial;
    }

    public String getFechaFinal() {
        return fechaFinal;
    }

    public void setFechaFinal(String fechaFinal) {
        this.fechaFinal = fechaFinal;
    }
}
