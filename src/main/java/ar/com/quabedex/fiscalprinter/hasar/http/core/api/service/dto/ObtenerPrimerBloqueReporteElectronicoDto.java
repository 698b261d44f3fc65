/*
 * Binds a payload of type T to the JSON member "ObtenerPrimerBloqueReporteElectronico"; getData
 * returns exactly what the constructor stored or Gson filled in, and ResponseDto supplies the
 * nullable Error.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ObtenerPrimerBloqueReporteElectronicoDto<T> extends ResponseDto<T> {
    @SerializedName("ObtenerPrimerBloqueReporteElectronico")
    private T obtenerPrimerBloqueReporteElectronico;

    public ObtenerPrimerBloqueReporteElectronicoDto(T data) {
        this.obtenerPrimerBloqueReporteElectronico = data;
    }

    @Override
    public T getData() {
        return obtenerPrimerBloqueReporteElectronico;
    }
}
