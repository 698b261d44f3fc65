/*
 * Wraps a T payload under CambiarVelocidadPuerto for Gson. getData returns the object given at
 * construction, so the payload type decides how the body looks.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CambiarVelocidadPuerto payload under its JSON key.
 */
public class CambiarVelocidadPuertoDto<T> extends ResponseDto {

    @SerializedName("CambiarVelocidadPuerto")
    private T cambiarVelocidadPuerto;

    public CambiarVelocidadPuertoDto(T data) {
        this.cambiarVelocidadPuerto = data;
    }

    @Override
    public T getData() {
        return cambiarVelocidadPuerto;
    }
}
