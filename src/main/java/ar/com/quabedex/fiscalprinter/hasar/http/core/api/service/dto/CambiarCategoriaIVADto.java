/*
 * Stores a payload of type T, which Gson writes under CambiarCategoriaIVA. getData hands back the
 * very object set in the constructor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CambiarCategoriaIVA payload under its JSON key.
 */
public class CambiarCategoriaIVADto<T> extends ResponseDto {

    @SerializedName("CambiarCategoriaIVA")
    private T cambiarCategoriaIVA;

    public CambiarCategoriaIVADto(T data) {
        this.cambiarCategoriaIVA = data;
    }

    @Override
    public T getData() {
        return cambiarCategoriaIVA;
    }
}
