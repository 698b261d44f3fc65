/*
 * Wraps the "ObtenerRangoZetasPorFechas" JSON member as a T; getData returns it unchanged, and the
 * inherited Error field carries any error reported with it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerRangoZetasPorFechasDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerRangoZetasPorFechas")
    private T obtenerRangoZetasPorFechas;

    public ObtenerRangoZetasPorFechasDto(T data) {
        this.obtenerRangoZetasPorFechas = data;
    }

    @Override
    public T getData() {
        return obtenerRangoZetasPorFechas;
    }
}
