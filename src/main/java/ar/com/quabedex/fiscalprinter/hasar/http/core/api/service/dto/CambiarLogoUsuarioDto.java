/*
 * The T payload is stored once in the constructor and named CambiarLogoUsuario in JSON. getData
 * returns that same object.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CambiarLogoUsuario payload under its JSON key.
 */
public class CambiarLogoUsuarioDto<T> extends ResponseDto {

    @SerializedName("CambiarLogoUsuario")
    private T cambiarLogoUsuario;

    public CambiarLogoUsuarioDto(T data) {
        this.cambiarLogoUsuario = data;
    }

    @Override
    public T getData() {
        return cambiarLogoUsuario;
    }
}
