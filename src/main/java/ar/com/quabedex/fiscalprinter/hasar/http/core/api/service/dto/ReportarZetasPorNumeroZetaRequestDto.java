/*
 * Request with a zeta range and a report choice, written by Gson as ZetaInicial, ZetaFinal and
 * Reporte; all three are Strings set only through setters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request Reportar zetas por numero de zeta.
 */
public class ReportarZetasPorNumeroZetaRequestDto {
    @SerializedName("ZetaInicial")
    private String zetaInicial;
    @SerializedName("ZetaFinal")
    private String zetaFinal;
    /**
     * Plain text; no enum value is enforced here.
     */
    @SerializedName("Reporte")
    private String reporte;

    public void setZetaInicial(String zetaInicial) {
        this.zetaInicial = zetaInicial;
    }

    public void setZetaFinal(String zetaFinal) {
        this.zetaFinal = zetaFinal;
    }

    public void setReporte(String reporte) {
        this.reporte = reporte;
    }
}
