package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the Cancelar payload under its JSON key.
 */
public class CancelarDto<T> extends ResponseDto {

    @SerializedName("Cancelar")
    private T cancelar;

    public CancelarDto(T data) {
        this.cancelar = data;
    }

    @Override
    public T getData() {
        return cancelar;
    }
}
