/*
 * Ties the JSON member "ObtenerSiguienteBloqueReporteElectronico" to a T field that the
 * constructor assigns and getData returns; the nullable Error inherited from ResponseDto is the
 * only other serialized member here.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerSiguienteBloqueReporteElectronicoDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerSiguienteBloqueReporteElectronico")
    private T obtenerSiguienteBloqueReporteElectronico;

    public ObtenerSiguienteBloqueReporteElectronicoDto(T data) {
        this.obtenerSiguienteBloqueReporteElectronico = data;
    }

    @Override
    public T getData() {
        return obtenerSiguienteBloqueReporteElectronico;
    }
}
