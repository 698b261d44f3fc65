/*
 * The payload type is left open as T. Gson writes it as the only member named AbrirCajonDinero,
 * and getData returns the object given to the constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the AbrirCajonDinero payload under its JSON key.
 */
public class AbrirCajonDineroDto<T> extends ResponseDto {

    @SerializedName("AbrirCajonDinero")
    private T abrirCajonDinero;

    public AbrirCajonDineroDto(T data) {
        this.abrirCajonDinero = data;
    }

    @Override
    public T getData() {
        return abrirCajonDinero;
    }
}
