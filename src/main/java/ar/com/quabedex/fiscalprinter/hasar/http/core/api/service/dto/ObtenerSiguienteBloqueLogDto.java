/*
 * Holds the "ObtenerSiguienteBloqueLog" JSON member as type T; getData simply returns it, and the
 * inherited nullable Error member sits beside it in the same object.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerSiguienteBloqueLogDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerSiguienteBloqueLog")
    private T obtenerSiguienteBloqueLog;

    public ObtenerSiguienteBloqueLogDto(T data) {
        this.obtenerSiguienteBloqueLog = data;
    }

    @Override
    public T getData() {
        return obtenerSiguienteBloqueLog;
    }
}
