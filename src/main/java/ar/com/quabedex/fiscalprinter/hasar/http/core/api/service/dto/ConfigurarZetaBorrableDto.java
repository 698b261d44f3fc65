/*
 * Puts a payload of type T under the JSON key ConfigurarZetaBorrable, while the field itself is
 * simply named data.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConfigurarZetaBorrableDto<T> extends ResponseDto {

    @SerializedName("ConfigurarZetaBorrable")
    private T data;

    public ConfigurarZetaBorrableDto(T data) {
        this.data =data;
    }

    @Override
    public T getData() {
        return data;
    }
}
