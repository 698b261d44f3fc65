/*
 * Bean of three strings, the start date, end date and report kind, that Gson maps to the keys
 * shown. Callers set them after the empty constructor, and none is checked here.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Date range and kind of the electronic report to download.
 */
public class ObtenerPrimerBloqueReporteElectronicoRequestDto {

    @SerializedName("FechaInicial")
    private String fechaInicial;

    @SerializedName("FechaFinal")
    private String fechaFinal;

    /**
     * The report kind is free text. This class ties it to no enum, so any string passes through to
     * the JSON as given.
     */
    @SerializedName("TipoReporte")
    private String tipoReporte;

    public ObtenerPrimerBloqueReporteElectronicoRequestDto() {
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

    public String getTipoReporte() {
        return tipoReporte;
    }

    public void setTipoReporte(String tipoReporte) {
        this.tipoReporte = tipoReporte;
    }
}
