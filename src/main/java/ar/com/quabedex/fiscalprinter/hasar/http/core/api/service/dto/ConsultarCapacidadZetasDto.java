/*
 * Holds the payload of a zeta-capacity reply under the key ConsultarCapacidadZetas; the
 * constructor stores the given value and getData returns it unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarCapacidadZetasDto<T> extends ResponseDto {
	@SerializedName("ConsultarCapacidadZetas")
	private T consultarCapacidadZetas;

	public ConsultarCapacidadZetasDto(T data) {
		this.consultarCapacidadZetas = data;
	}

	@Override
	public T getData() {
		return consultarCapacidadZetas;
	}
}
