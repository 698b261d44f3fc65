/*
 * Keeps the "OperacionCajero" JSON member as a T, returned by getData; the constructor sets it and
 * ResponseDto contributes the nullable Error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class OperacionCajeroDto<T> extends ResponseDto<T> {
    @SerializedName("OperacionCajero")
    private T operacionCajero;

    public OperacionCajeroDto(T data) {
        this.operacionCajero = data;
    }

    @Override
    public T getData() {
        return operacionCajero;
    }
}
