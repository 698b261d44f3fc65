/*
 * Envelope carrying a payload of type T under the JSON key ImprimirOtrosTributos and returning it
 * from getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirOtrosTributosDto<T> extends ResponseDto {

	@SerializedName("ImprimirOtrosTributos")
	private T data;
	
	public ImprimirOtrosTributosDto(T data) {
		this.data = data;
	}

	@Override
	public T getData() {
		return data;
	}

}
