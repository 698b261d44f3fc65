/*
 * Holds the payload of a subtotal reply under the key ConsultarSubtotal and exposes it through
 * getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarSubtotalDto<T> extends ResponseDto {
    @SerializedName("ConsultarSubtotal")
    private T data;
    public ConsultarSubtotalDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
