package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarZonaRequestDto {

    /**
     * A primitive int, so Gson always writes NumeroLinea, as 0 if never set. The String fields are
     * left out while null.
     */
    @SerializedName("NumeroLinea")
    private int numeroLinea;

    /**
     * Indica si la zona es una zona: <br>
     * "L" = Zona de logo.<b>
     * "E" = Zona de encabezado.<b>
     * "P" = Zona de pie.<b>
     * "T" = Zona Trailer (relacionada a código QR).
     */
    @SerializedName("Estacion")
    private String estacion;

    @SerializedName("IdentificadorZona")
    private String identificadorZona;

    public void setNumeroLinea(int numeroLinea) {
        this.numeroLinea = numeroLinea;
    }

    public void setEstacion(final String estacion) {
        this.estacion = estacion;
    }

    public void setIdentificadorZona(final String identificadorZona) {
        this.identificadorZona = identificadorZona;
    }
}
