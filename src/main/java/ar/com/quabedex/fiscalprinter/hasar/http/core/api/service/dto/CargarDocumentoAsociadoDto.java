/*
 * Holds a T payload that Gson names CargarDocumentoAsociado. getData returns the object received
 * by the constructor, untouched.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CargarDocumentoAsociado payload under its JSON key.
 */
public class CargarDocumentoAsociadoDto<T> extends ResponseDto {

    @SerializedName("CargarDocumentoAsociado")
    private T cargarDocumentoAsociado;

    public CargarDocumentoAsociadoDto(T data) {
        this.cargarDocumentoAsociado = data;
    }

    @Override
    public T getData() {
        return cargarDocumentoAsociado;
    }
}
