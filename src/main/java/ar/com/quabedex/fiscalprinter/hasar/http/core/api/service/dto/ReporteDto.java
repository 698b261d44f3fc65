/*
 * Single-member object: Gson maps "Reporte" to the String given at construction, and getReporte
 * returns it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ReporteDto {
    @SerializedName("Reporte")
    private String reporte;

    public ReporteDto(String reporte) {
        this.reporte = reporte;
    }

    public String getReporte() {
        return reporte;
    }
}
