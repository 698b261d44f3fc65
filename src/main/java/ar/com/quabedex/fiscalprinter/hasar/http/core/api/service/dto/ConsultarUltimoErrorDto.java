/*
 * Holds the payload of a last-error reply under the key ConsultarUltimoError; the constructor
 * stores it and getData returns it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarUltimoErrorDto<T> extends ResponseDto {
    @SerializedName("ConsultarUltimoError")
    private T data;

    public ConsultarUltimoErrorDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
