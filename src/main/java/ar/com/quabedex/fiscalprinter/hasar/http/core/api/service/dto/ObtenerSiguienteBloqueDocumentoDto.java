/*
 * Maps the "ObtenerSiguienteBloqueDocumento" member to a field of type T, set by the constructor
 * or by Gson and returned by getData; ResponseDto adds the Error member.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerSiguienteBloqueDocumentoDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerSiguienteBloqueDocumento")
    private T obtenerSiguienteBloqueDocumento;

    public ObtenerSiguienteBloqueDocumentoDto(T data) {
        this.obtenerSiguienteBloqueDocumento = data;
    }

    @Override
    public T getData() {
        return obtenerSiguienteBloqueDocumento;
    }
}
