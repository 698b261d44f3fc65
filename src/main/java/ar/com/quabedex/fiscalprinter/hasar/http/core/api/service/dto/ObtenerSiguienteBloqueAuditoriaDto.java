/*
 * Stores a T under the JSON member "ObtenerSiguienteBloqueAuditoria"; getData returns that field
 * as-is, while the nullable Error from ResponseDto is read through getError.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerSiguienteBloqueAuditoriaDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerSiguienteBloqueAuditoria")
    private T obtenerSiguienteBloqueAuditoria;

    public ObtenerSiguienteBloqueAuditoriaDto(T data) {
        this.obtenerSiguienteBloqueAuditoria = data;
    }

    @Override
    public T getData() {
        return obtenerSiguienteBloqueAuditoria;
    }
}
