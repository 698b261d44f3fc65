/*
 * Wraps one payload of generic type T under the JSON key CargarTransportista and returns it
 * through the getData override of ResponseDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CargarTransportistaDto<T> extends ResponseDto {

    @SerializedName("CargarTransportista")
    private T cargarTransportista;

    public CargarTransportistaDto(T data) {
        this.cargarTransportista = data;
    }

    @Override
    public T getData() {
        return cargarTransportista;
    }
}
