/*
 * Wraps a payload of type T under the JSON key EnviarDocumentoCorreo; the field holding it is
 * named cancelar, and that field is what getData returns.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class EnviarDocumentoCorreoDto<T> extends ResponseDto {

    @SerializedName("EnviarDocumentoCorreo")
    private T cancelar;

    public EnviarDocumentoCorreoDto (final T data) {
        this.cancelar = data;
    }

    @Override
    public T getData() {
        return this.cancelar;
    }
}
