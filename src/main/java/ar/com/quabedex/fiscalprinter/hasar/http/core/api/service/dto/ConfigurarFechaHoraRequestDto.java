/*
 * Holds the date and time as separate strings under Fecha and Hora. This class does not check the
 * formats named in its doc comment.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Date (yyMMdd) and time (HHmmss) to set on the printer.
 */
public class ConfigurarFechaHoraRequestDto {

    /**
     * Kept as text, so a six-digit date such as 240131 keeps its leading digits exactly as typed.
     */
    @SerializedName("Fecha")
    private String fecha;

    @SerializedName("Hora")
    private String hora;

    public ConfigurarFechaHoraRequestDto() {
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }
}
