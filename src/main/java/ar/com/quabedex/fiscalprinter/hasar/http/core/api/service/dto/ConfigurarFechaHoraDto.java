/*
 * Generic envelope that stores a payload of type T under the JSON key ConfigurarFechaHora and
 * returns it from getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConfigurarFechaHoraDto<T> extends ResponseDto{

    @SerializedName("ConfigurarFechaHora")
    private T configurarFechaHora;

    public ConfigurarFechaHoraDto(T data) {
        this.configurarFechaHora = data;
    }

    @Override
    public T getData() {
        return configurarFechaHora;
    }
}
