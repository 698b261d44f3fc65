/*
 * Holds the payload of a date-time reply under the key ConsultarFechaHora and returns it from
 * getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarFechaHoraDto<T> extends ResponseDto {
	@SerializedName("ConsultarFechaHora")
	private T consultarFechaHora;

	public ConsultarFechaHoraDto(T data) {
		this.consultarFechaHora = data;
	}

	@Override
	public T getData() {
		return consultarFechaHora;
	}
}
