/*
 * Wraps an adjustment-printing payload of type T under the JSON key ImprimirAjuste; getData
 * returns the constructor's argument unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirAjusteDto<T> extends ResponseDto {

    @SerializedName("ImprimirAjuste")
    private T data;

    public ImprimirAjusteDto(final T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return this.data;
    }
}
