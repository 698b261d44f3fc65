/*
 * Wraps a zone query payload of type T under the JSON key ConsultarZona; getData returns exactly
 * what the constructor received.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarZonaDto<T> extends ResponseDto {

    @SerializedName("ConsultarZona")
    private T data;

    public ConsultarZonaDto (final T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return this.data;
    }
}
