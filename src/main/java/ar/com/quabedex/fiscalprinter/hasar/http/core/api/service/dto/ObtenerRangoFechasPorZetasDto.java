/*
 * Keeps a T under the "ObtenerRangoFechasPorZetas" JSON member; getData returns that field, which
 * the constructor or Gson sets, next to the inherited Error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerRangoFechasPorZetasDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerRangoFechasPorZetas")
    private T obtenerRangoFechasPorZetas;

    public ObtenerRangoFechasPorZetasDto(T data) {
        this.obtenerRangoFechasPorZetas = data;
    }

    @Override
    public T getData() {
        return obtenerRangoFechasPorZetas;
    }
}
