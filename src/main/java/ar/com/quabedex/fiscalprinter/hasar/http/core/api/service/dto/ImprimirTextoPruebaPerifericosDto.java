/*
 * Envelope placing a payload of type T under the JSON key ImprimirTextoPruebaPerifericos and
 * giving it back through the getData override of ResponseDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirTextoPruebaPerifericosDto<T> extends ResponseDto {

	@SerializedName("ImprimirTextoPruebaPerifericos")
	private T imprimirTextoPruebaPerifericos; 

	public ImprimirTextoPruebaPerifericosDto(T data) {
		imprimirTextoPruebaPerifericos = data;
	}
	
	@Override
	public T getData() {
		return imprimirTextoPruebaPerifericos;
	}

}
