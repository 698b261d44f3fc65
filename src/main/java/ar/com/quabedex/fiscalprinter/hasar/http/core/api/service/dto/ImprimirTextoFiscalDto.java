/*
 * Envelope holding a payload of type T under the JSON key ImprimirTextoFiscal, returned unchanged
 * by getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirTextoFiscalDto<T> extends ResponseDto {

	@SerializedName("ImprimirTextoFiscal")
	private T imprimirTextoFiscal; 

	public ImprimirTextoFiscalDto(T data) {
		imprimirTextoFiscal = data;
	}
	
	@Override
	public T getData() {
		return imprimirTextoFiscal;
	}
	
	
}
