/*
 * Wraps a payload of any type T under the JSON key ConsultarVersion, so Gson nests it one level
 * deep, and getData hands it back unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarVersionDto<T> extends ResponseDto {

    @SerializedName("ConsultarVersion")
    private T consultarVersion;

    public ConsultarVersionDto(final T data) {
        this.consultarVersion = data;
    }

    @Override
    public T getData() {
        return this.consultarVersion;
    }
}
