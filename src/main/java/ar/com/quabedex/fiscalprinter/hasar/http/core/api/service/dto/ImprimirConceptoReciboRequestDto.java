/*
 * Single-field request whose Descripcion is fixed in the constructor; it has no setter or getter,
 * so the value is only read through serialization.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirConceptoReciboRequestDto {

	@SerializedName("Descripcion")
	private String descripcion;
	
	public ImprimirConceptoReciboRequestDto(String descripcion) {
		this.descripcion = descripcion;
	}
}
