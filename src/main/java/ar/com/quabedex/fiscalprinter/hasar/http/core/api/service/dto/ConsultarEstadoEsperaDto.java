/*
 * Holds the payload of a wait-status reply under the key ConsultarEstadoEspera; the constructor
 * stores it and getData returns it as is.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarEstadoEsperaDto<T> extends ResponseDto {
    @SerializedName("ConsultarEstadoEspera")
    private T data;

    public ConsultarEstadoEsperaDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
