/*
 * Holds the payload of an initialization-data reply under the key ConsultarDatosInicializacion.
 * Gson types T correctly only when the parse is given the full parameterized type.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarDatosInicializacionDto<T> extends ResponseDto {
	@SerializedName("ConsultarDatosInicializacion")
	private T consultarDatosInicializacion;

	public ConsultarDatosInicializacionDto(T data) {
		this.consultarDatosInicializacion = data;
	}

	@Override
	public T getData() {
		return consultarDatosInicializacion;
	}
}
