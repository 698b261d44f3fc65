/*
 * Holds the payload of a hardware-parameter reply under the key ConsultarParametroHardware and
 * returns it through getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarParametroHardwareDto<T> extends ResponseDto {
    @SerializedName("ConsultarParametroHardware")
    private T data;
    public ConsultarParametroHardwareDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
