/*
 * Wraps a T that Gson maps to the "ObtenerPrimerBloqueDocumento" JSON member; the constructor
 * stores it and getData hands it back, with errors in ResponseDto's Error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerPrimerBloqueDocumentoDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerPrimerBloqueDocumento")
    private T obtenerPrimerBloqueDocumento;

    public ObtenerPrimerBloqueDocumentoDto(T data) {
        this.obtenerPrimerBloqueDocumento = data;
    }

    @Override
    public T getData() {
        return obtenerPrimerBloqueDocumento;
    }
}
