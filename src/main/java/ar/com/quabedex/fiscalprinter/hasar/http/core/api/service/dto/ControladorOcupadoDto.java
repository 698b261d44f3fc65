/*
 * Wraps a payload under the JSON key ControladorOcupado.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Has no constructor or setter for the field, so a new instance's getData returns null until Gson
 * fills it.
 */
public class ControladorOcupadoDto<T> extends ResponseDto {

    @SerializedName("ControladorOcupado")
    private T data;

    @Override
    public T getData() {
        return this.data;
    }
}
