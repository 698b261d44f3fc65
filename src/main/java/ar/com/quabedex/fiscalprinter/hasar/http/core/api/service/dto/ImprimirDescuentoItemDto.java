/*
 * Envelope placing a payload of type T under the JSON key ImprimirDescuentoItem; the field name
 * cancelar has no effect on that key.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirDescuentoItemDto<T> extends ResponseDto {

	@SerializedName("ImprimirDescuentoItem")
	private T cancelar;

	public ImprimirDescuentoItemDto(T data) {
		cancelar = data;
	}
	
	@Override
	public T getData() {
		return cancelar;
	}

}
