/*
 * Holds the "ObtenerPrimerBloqueLog" member as a T: the constructor sets it, getData returns it,
 * and any error sits in the inherited Error field.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerPrimerBloqueLogDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerPrimerBloqueLog")
    private T obtenerPrimerBloqueLog;

    public ObtenerPrimerBloqueLogDto(T data) {
        this.obtenerPrimerBloqueLog = data;
    }

    @Override
    public T getData() {
        return obtenerPrimerBloqueLog;
    }
}
