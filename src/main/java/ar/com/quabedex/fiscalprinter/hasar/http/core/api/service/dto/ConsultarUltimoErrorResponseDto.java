package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the last-error query, filled by Gson. Every field stays the raw String the printer
 * sent, with no number parsing, and any key missing from the reply leaves its getter returning
 * null.
 */
public class ConsultarUltimoErrorResponseDto extends FiscalPrinterResponseDto {

    @SerializedName("UltimoError")
    private String ultimoError;

    @SerializedName("NumeroParametro")
    private String numeroParametro;

    @SerializedName("Descripcion")
    private String descripcion;

    @SerializedName("Contexto")
    private String contexto;

    @SerializedName("CantidadDeLineas")
    private String cantidadDeLineas;

    @SerializedName("NombreParametro")
    private String nombreParametro;

    /** Código de error. */
    public String getUltimoError() {
        return this.ultimoError;
    }

    /** Número de parámetro que produce el error. */
    public String getNumeroParametro() {
        return this.numeroParametro;
    }

    /** Descripción.*/
    public String getDescripcion() {
        return this.descripcion;
    }

    /** Para control de upgrade de firmware (ver Comandoupdate). */
    public String getContexto() {
        return this.contexto;
    }

    /** Para uso futuro. */
    public String getCantidadDeLineas() {
        return this.cantidadDeLineas;
    }

    /** Para uso futuro. */
    public String getNombreParametro() {
        return this.nombreParametro;
    }

}
