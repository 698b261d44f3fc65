/*
 * Envelope nesting a payload of type T under the JSON key ImprimirItem, returned as is by getData.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirItemDto<T> extends ResponseDto {

	@SerializedName("ImprimirItem")
	private T data;
	
	public ImprimirItemDto(T data) {
		this.data = data;
	}

	@Override
	public T getData() {
		return data;
	}

}
