/*
 * Envelope holding a payload of type T under the JSON key ImprimirConceptoRecibo, returned
 * unchanged by getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirConceptoReciboDto<T> extends ResponseDto{

	@SerializedName("ImprimirConceptoRecibo")
	private T data;

	public ImprimirConceptoReciboDto(T data) {
		this.data = data;
	}
	
	@Override
	public T getData() {
		return data;
	}

}
