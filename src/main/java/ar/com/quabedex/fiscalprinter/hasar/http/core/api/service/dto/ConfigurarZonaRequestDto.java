/*
 * Request body built through setters alone: the class defines no getters, so its values are read
 * back only by reflective serialization such as Gson's, under the annotated keys.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigurarZonaRequestDto {

    @SerializedName("NumeroLinea")
    private String numeroLinea;
    /**
     * Raw List with no element type, so the JSON array written for Atributos depends on the
     * runtime types of the elements put into it.
     */
    @SerializedName("Atributos")
    private List atributos;
    @SerializedName("Descripcion")
    private String descripcion;
    @SerializedName("Estacion")
    private String estacion;
    @SerializedName("IdentificadorZona")
    private String identificadorZona;

    public void setNumeroLinea(String numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

    public void setAtributos(List atributos) {
        this.atributos = atributos;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setEstacion(String estacion) {
        this.estacion = estacion;
    }

    public void setIdentificadorZona(String identificadorZona) {
        this.identificadorZona = identificadorZona;
    }
}
