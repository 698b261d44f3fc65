/*
 * Carries one speed as text under the key Velocidad. The value is fixed at construction, and
 * nothing here checks it against Baudios.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Port speed, by its identifier (Baudios).
 */
public class CambiarVelocidadPuertoRequestDto {

    @SerializedName("Velocidad")
    private String velocidad;

    public CambiarVelocidadPuertoRequestDto(String velocidad) {
        this.velocidad = velocidad;
    }

    public String getVelocidad() {
        return velocidad;
    }
}
