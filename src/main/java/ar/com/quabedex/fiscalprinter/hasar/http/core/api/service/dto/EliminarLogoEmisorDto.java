/*
 * Wraps a payload of type T under the JSON key EliminarLogoEmisor, and getData returns the value
 * given to the constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class EliminarLogoEmisorDto<T>  extends ResponseDto {

    @SerializedName("EliminarLogoEmisor")
    private T data;

    public EliminarLogoEmisorDto(final T data) {
        this.data = data;
    }

    @Override
    public T getData() { return data; }
}
