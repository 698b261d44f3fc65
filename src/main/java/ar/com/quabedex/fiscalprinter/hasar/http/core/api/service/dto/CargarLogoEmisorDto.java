/*
 * The T payload is stored in the constructor and written by Gson as CargarLogoEmisor. getData
 * returns it unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CargarLogoEmisor payload under its JSON key.
 */
public class CargarLogoEmisorDto<T> extends ResponseDto {

    @SerializedName("CargarLogoEmisor")
    private T cargarLogoEmisor;

    public CargarLogoEmisorDto(T data) {
        this.cargarLogoEmisor = data;
    }

    @Override
    public T getData() {
        return cargarLogoEmisor;
    }
}
