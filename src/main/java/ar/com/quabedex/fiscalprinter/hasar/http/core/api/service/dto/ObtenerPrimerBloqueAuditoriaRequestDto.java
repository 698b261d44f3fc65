/*
 * Adds the ZetaFechaInicial, ZetaFechaFinal and TipoReporte members to the block request built by
 * ObtenerBloqueRequestDto; the class has setters only, so it is filled in code and then
 * serialized.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request Obtener Primer Bloque de Auditoria.
 */
public class ObtenerPrimerBloqueAuditoriaRequestDto extends ObtenerBloqueRequestDto {
    @SerializedName("ZetaFechaInicial")
    private String zetaFechaInicial;
    @SerializedName("ZetaFechaFinal")
    private String zetaFechaFinal;
    /**
     * Any string is accepted; an unset value stays null.
     */
    @SerializedName("TipoReporte")
    private String tipoReporte;

    public void setZetaFechaInicial(String zetaFechaInicial) {
        this.zetaFechaInicial = zetaFechaInicial;
    }

    public void setZetaFechaFinal(String zetaFechaFinal) {
        this.zetaFechaFinal = zetaFechaFinal;
    }

    public void setTipoReporte(String tipoReporte) {
        this.tipoReporte = tipoReporte;
    }
}
