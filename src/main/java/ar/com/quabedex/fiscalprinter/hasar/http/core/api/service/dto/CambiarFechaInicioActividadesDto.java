/*
 * Generic wrapper whose one field Gson reads and writes as CambiarFechaInicioActividades. The
 * constructor sets the payload, and getData returns it without change.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CambiarFechaInicioActividades payload under its JSON key.
 */
public class CambiarFechaInicioActividadesDto<T> extends ResponseDto {

    @SerializedName("CambiarFechaInicioActividades")
    private T cambiarFechaInicioActividades;

    public CambiarFechaInicioActividadesDto(T data) {
        this.cambiarFechaInicioActividades = data;
    }

    @Override
    public T getData() {
        return cambiarFechaInicioActividades;
    }
}
