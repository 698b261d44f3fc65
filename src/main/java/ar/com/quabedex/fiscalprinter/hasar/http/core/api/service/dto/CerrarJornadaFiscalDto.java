/*
 * Generic envelope placing a payload of type T under the JSON key CerrarJornadaFiscal, returned as
 * it is by the getData override.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CerrarJornadaFiscalDto<T> extends ResponseDto{

    @SerializedName("CerrarJornadaFiscal")
    private T cerrarJornadaFiscal;

    public CerrarJornadaFiscalDto(T data) {
        this.cerrarJornadaFiscal = data;
    }

    @Override
    public T getData() {
        return cerrarJornadaFiscal;
    }
}
