/*
 * Stores a payload of type T under the JSON key ConfigurarZona in a field named data, returned by
 * getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConfigurarZonaDto<T> extends ResponseDto {

    @SerializedName("ConfigurarZona")
    private T data;

    public ConfigurarZonaDto(T data) {
        this.data =data;
    }

    @Override
    public T getData() {
        return data;
    }
}
