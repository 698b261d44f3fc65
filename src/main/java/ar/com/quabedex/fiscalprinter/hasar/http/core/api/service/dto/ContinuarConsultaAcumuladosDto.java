/*
 * Wraps a payload of type T under the JSON key ContinuarConsultaAcumulados, and getData returns
 * the same reference the constructor stored.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ContinuarConsultaAcumuladosDto<T> extends ResponseDto {

    @SerializedName("ContinuarConsultaAcumulados")
    private T data;

    public ContinuarConsultaAcumuladosDto (final T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return this.data;
    }
}
