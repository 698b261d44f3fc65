/*
 * Envelope nesting a payload of type T, its only field, under the JSON key ImprimirTextoGenerico,
 * returned by getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirTextoGenericoDto<T> extends ResponseDto {

	@SerializedName("ImprimirTextoGenerico")
	private T imprimirTextoGenerico; 

	public ImprimirTextoGenericoDto(T data) {
		imprimirTextoGenerico = data;
	}
	
	@Override
	public T getData() {
		return imprimirTextoGenerico;
	}

}
