/*
 * Bean holding a date range and the report to print, each a string under the key shown. Callers
 * set them after the empty constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Z reports to print for a date range.
 */
public class ReportarZetasPorFechaRequestDto {

    @SerializedName("FechaInicial")
    private String fechaInicial;

    @SerializedName("FechaFinal")
    private String fechaFinal;

    /**
     * Free text; a field left null is omitted by Gson's default settings rather than sent as null.
     */
    @SerializedName("Reporte")
    private String reporte;

    public ReportarZetasPorFechaRequestDto() {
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

    public String getReporte() {
        return reporte;
    }

    public void setReporte(String reporte) {
        this.reporte = reporte;
    }
}
