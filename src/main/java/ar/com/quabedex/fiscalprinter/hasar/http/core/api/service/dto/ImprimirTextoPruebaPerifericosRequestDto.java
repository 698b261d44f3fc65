/*
 * Same shape as ImprimirTextoFiscalRequestDto minus ModoDisplay: an attribute list serialized as a
 * JSON array plus the text, both write-only.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImprimirTextoPruebaPerifericosRequestDto {

	@SerializedName("Atributos")
	private List<AtributosDeTexto> Atributos;

	@SerializedName("Texto")
	private String Texto;

	public void setAtributos(List<AtributosDeTexto> atributos) {
		Atributos = atributos;
	}

	public void setTexto(String texto) {
		Texto = texto;
	}
	
}
