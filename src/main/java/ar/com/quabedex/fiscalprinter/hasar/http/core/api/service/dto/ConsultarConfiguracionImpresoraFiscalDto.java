/*
 * Holds the payload of a printer-configuration reply under the key
 * ConsultarConfiguracionImpresoraFiscal and returns it from the getData override.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarConfiguracionImpresoraFiscalDto<T> extends ResponseDto {
    @SerializedName("ConsultarConfiguracionImpresoraFiscal")
    private T data;
    public ConsultarConfiguracionImpresoraFiscalDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
