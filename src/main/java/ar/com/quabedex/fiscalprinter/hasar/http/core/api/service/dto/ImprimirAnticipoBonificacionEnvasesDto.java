/*
 * Envelope that nests a payload of type T under the single JSON key
 * ImprimirAnticipoBonificacionEnvases and hands it back through the ResponseDto getData override.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirAnticipoBonificacionEnvasesDto<T> extends ResponseDto {

	@SerializedName("ImprimirAnticipoBonificacionEnvases")
	private T data;
	
	public ImprimirAnticipoBonificacionEnvasesDto(T data) {
		this.data = data;
	}

	@Override
	public T getData() {
		return data;
	}

}
