/*
 * Envelope that puts a payload of type T under the JSON key ConsultarAcumuladosCierreZeta, held in
 * a field named data and returned by getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosCierreZetaDto<T> extends ResponseDto {

    @SerializedName("ConsultarAcumuladosCierreZeta")
    private T data;

    public ConsultarAcumuladosCierreZetaDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
