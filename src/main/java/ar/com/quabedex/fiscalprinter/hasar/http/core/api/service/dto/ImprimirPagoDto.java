/*
 * Envelope nesting a payload of type T under the JSON key ImprimirPago, exposed through the
 * getData override.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirPagoDto<T> extends ResponseDto {

	@SerializedName("ImprimirPago")
	private T imprimirPago; 

	public ImprimirPagoDto(T data) {
		imprimirPago = data;
	}
	
	@Override
	public T getData() {
		return imprimirPago;
	}

}
