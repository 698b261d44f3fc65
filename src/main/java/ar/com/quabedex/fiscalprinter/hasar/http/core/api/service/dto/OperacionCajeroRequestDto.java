package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request para asignar a cada uno de los cajeros intervinientes su propia identificación.
 */
public class OperacionCajeroRequestDto {
    /**
     * There are only getters, so these fields get values only through Gson deserialization or
     * other reflection.
     */
    @SerializedName("NumeroCajero")
    private String numeroCajero;
    @SerializedName("NombreCajero")
    private String nombreCajero;
    @SerializedName("Operacion")
    private String operacion;

    public String getNumeroCajero() {
        return numeroCajero;
    }

    public String getNombreCajero() {
        return nombreCajero;
    }

    public String getOperacion() {
        return operacion;
    }
}
