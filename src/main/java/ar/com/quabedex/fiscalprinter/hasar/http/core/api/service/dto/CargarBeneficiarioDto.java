/*
 * Gson writes the stored T payload as CargarBeneficiario. getData returns the object the
 * constructor was given, with no conversion.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the CargarBeneficiario payload under its JSON key.
 */
public class CargarBeneficiarioDto<T> extends ResponseDto {

    @SerializedName("CargarBeneficiario")
    private T cargarBeneficiario;

    public CargarBeneficiarioDto(T data) {
        this.cargarBeneficiario = data;
    }

    @Override
    public T getData() {
        return cargarBeneficiario;
    }
}
