/*
 * Carries a payload of type T under the JSON member "ObtenerPrimerBloqueAuditoria"; getData
 * returns it, while the inherited Error field holds any error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerPrimerBloqueAuditoriaDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerPrimerBloqueAuditoria")
    private T obtenerPrimerBloqueAuditoria;

    public ObtenerPrimerBloqueAuditoriaDto(T data) {
        this.obtenerPrimerBloqueAuditoria = data;
    }

    @Override
    public T getData() {
        return obtenerPrimerBloqueAuditoria;
    }
}
