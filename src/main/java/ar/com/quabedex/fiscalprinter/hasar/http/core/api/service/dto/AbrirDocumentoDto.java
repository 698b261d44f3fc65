/*
 * Holds one payload of any type T under the AbrirDocumento member. getData returns exactly the
 * object passed to the constructor, never a copy.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the AbrirDocumento payload under its JSON key.
 */
public class AbrirDocumentoDto<T> extends ResponseDto {

    @SerializedName("AbrirDocumento")
    private T abrirDocumento;

    public AbrirDocumentoDto(T data) {
        this.abrirDocumento = data;
    }

    @Override
    public T getData() {
        return abrirDocumento;
    }
}
