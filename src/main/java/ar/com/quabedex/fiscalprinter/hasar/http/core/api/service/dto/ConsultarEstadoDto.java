/*
 * Holds the payload of a status reply under the key ConsultarEstado and exposes it through the
 * getData override.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarEstadoDto<T> extends ResponseDto {
	@SerializedName("ConsultarEstado")
	private T consultarEstado;

	public ConsultarEstadoDto(T data) {
		this.consultarEstado = data;
	}

	@Override
	public T getData() {
		return consultarEstado;
	}
}
