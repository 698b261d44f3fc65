/*
 * Bean of two strings, the operation and its data, that Gson maps to Operacion and Informacion.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One step (start, data block, end) of loading the issuer logo.
 */
public class CargarLogoEmisorRequestDto {

    @SerializedName("Operacion")
    private String operacion;

    /**
     * Optional text; when it is left null, Gson by default omits the Informacion key from the
     * body.
     */
    @SerializedName("Informacion")
    private String informacion;

    public CargarLogoEmisorRequestDto() {
    }

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public String getInformacion() {
        return informacion;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }
}
