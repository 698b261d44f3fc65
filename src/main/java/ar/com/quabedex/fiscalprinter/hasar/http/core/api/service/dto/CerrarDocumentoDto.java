/*
 * Holds a payload of type T under the JSON key CerrarDocumento and hands it back unchanged from
 * the getData override.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class CerrarDocumentoDto<T> extends ResponseDto{

    @SerializedName("CerrarDocumento")
    private T cerrarDocumento;

    public CerrarDocumentoDto(T data) {
        this.cerrarDocumento = data;
    }

    @Override
    public T getData() {
        return cerrarDocumento;
    }
}
