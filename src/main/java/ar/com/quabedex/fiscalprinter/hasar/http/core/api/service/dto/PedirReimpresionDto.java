/*
 * Wraps the "PedirReimpresion" JSON member as a T that getData returns, with ResponseDto supplying
 * the nullable Error beside it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class PedirReimpresionDto<T> extends ResponseDto<T> {
    @SerializedName("PedirReimpresion")
    private T pedirReimpresion;

    public PedirReimpresionDto(T data) {
        this.pedirReimpresion = data;
    }

    @Override
    public T getData() {
        return pedirReimpresion;
    }
}
