/*
 * Keeps a T payload under the CambiarInscripIIBB member name for Gson. getData simply returns the
 * object the constructor received.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CambiarInscripIIBB payload under its JSON key.
 */
public class CambiarInscripIIBBDto<T> extends ResponseDto {

    @SerializedName("CambiarInscripIIBB")
    private T cambiarInscripIIBB;

    public CambiarInscripIIBBDto(T data) {
        this.cambiarInscripIIBB = data;
    }

    @Override
    public T getData() {
        return cambiarInscripIIBB;
    }
}
