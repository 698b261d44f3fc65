/*
 * Keeps a payload of type T under the JSON name CargarLogoAdicional. getData returns the same
 * object set in the constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CargarLogoAdicional payload under its JSON key.
 */
public class CargarLogoAdicionalDto<T> extends ResponseDto {

    @SerializedName("CargarLogoAdicional")
    private T cargarLogoAdicional;

    public CargarLogoAdicionalDto(T data) {
        this.cargarLogoAdicional = data;
    }

    @Override
    public T getData() {
        return cargarLogoAdicional;
    }
}
