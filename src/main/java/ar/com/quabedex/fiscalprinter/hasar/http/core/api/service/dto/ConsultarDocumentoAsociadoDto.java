/*
 * Holds the payload of an associated-document reply under the key ConsultarDocumentoAsociado;
 * getData returns the value given to the constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarDocumentoAsociadoDto<T> extends ResponseDto {
    @SerializedName("ConsultarDocumentoAsociado")
    private T data;

    public ConsultarDocumentoAsociadoDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
