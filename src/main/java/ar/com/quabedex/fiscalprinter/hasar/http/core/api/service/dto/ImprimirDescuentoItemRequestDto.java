/*
 * Request body for an item discount, with four write-only strings mapped to the Descripcion,
 * Monto, ModoDisplay and ModoBaseTotal keys.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirDescuentoItemRequestDto {

	@SerializedName("Descripcion")
	private String Descripcion;
	
	/**
	 * Held as text, so the number format sent is whatever the caller builds; nothing here parses
	 * or rounds it.
	 */
	@SerializedName("Monto")
	private String Monto;
	
	@SerializedName("ModoDisplay")
	private String ModoDisplay;
	
	@SerializedName("ModoBaseTotal")
	private String ModoBaseTotal;

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public void setMonto(String monto) {
		Monto = monto;
	}

	public void setModoDisplay(String modoDisplay) {
		ModoDisplay = modoDisplay;
	}

	public void setModoBaseTotal(String modoBaseTotal) {
		ModoBaseTotal = modoBaseTotal;
	}
}
