/*
 * Holds the payload of a working-memory totals reply under the key
 * ConsultarAcumuladosMemoriaDeTrabajo. Gson fills T as the intended class only when it is given
 * the full parameterized type.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarAcumuladosMemoriaDeTrabajoDto<T> extends ResponseDto {
    @SerializedName("ConsultarAcumuladosMemoriaDeTrabajo")
    private T data;

    public ConsultarAcumuladosMemoriaDeTrabajoDto(T data) {
        this.data = data;
    }

    @Override
    public T getData() {
        return data;
    }
}
