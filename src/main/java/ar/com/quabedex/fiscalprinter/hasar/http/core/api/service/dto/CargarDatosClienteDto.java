/*
 * The single T field maps to CargarDatosCliente for Gson. getData returns exactly what the
 * constructor stored, so callers choose the payload type.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CargarDatosCliente payload under its JSON key.
 */
public class CargarDatosClienteDto<T> extends ResponseDto {

    @SerializedName("CargarDatosCliente")
    private T cargarDatosCliente;

    public CargarDatosClienteDto(T data) {
        this.cargarDatosCliente = data;
    }

    @Override
    public T getData() {
        return cargarDatosCliente;
    }
}
