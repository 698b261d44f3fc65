/*
 * Holds the payload of a receipt-totals reply under the JSON key ConsultarAcumuladosComprobante
 * and hands it back through the getData override of ResponseDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosComprobanteDto<T> extends ResponseDto {
    @SerializedName("ConsultarAcumuladosComprobante")
    private T data;

    public ConsultarAcumuladosComprobanteDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
