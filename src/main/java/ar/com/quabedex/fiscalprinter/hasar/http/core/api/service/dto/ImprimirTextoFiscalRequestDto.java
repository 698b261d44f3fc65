/*
 * Request body carrying Texto, ModoDisplay and a list of AtributosDeTexto that is written as a
 * JSON array.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImprimirTextoFiscalRequestDto {

	@SerializedName("Atributos")
	private List<AtributosDeTexto> Atributos;

	@SerializedName("Texto")
	private String Texto;
	
	@SerializedName("ModoDisplay")
	private String ModoDisplay;

	/**
	 * Stores the caller's own list, so later changes to that list show up when the object is
	 * serialized.
	 */
	public void setAtributos(List<AtributosDeTexto> atributos) {
		Atributos = atributos;
	}

	public void setTexto(String texto) {
		Texto = texto;
	}

	public void setModoDisplay(String modoDisplay) {
		ModoDisplay = modoDisplay;
	}
	
}
