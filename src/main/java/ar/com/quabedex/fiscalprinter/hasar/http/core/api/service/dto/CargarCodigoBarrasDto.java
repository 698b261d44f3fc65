/*
 * Holds a payload of type T named CargarCodigoBarras in JSON. The constructor sets it once, and
 * getData returns it unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CargarCodigoBarras payload under its JSON key.
 */
public class CargarCodigoBarrasDto<T> extends ResponseDto {

    @SerializedName("CargarCodigoBarras")
    private T cargarCodigoBarras;

    public CargarCodigoBarrasDto(T data) {
        this.cargarCodigoBarras = data;
    }

    @Override
    public T getData() {
        return cargarCodigoBarras;
    }
}
