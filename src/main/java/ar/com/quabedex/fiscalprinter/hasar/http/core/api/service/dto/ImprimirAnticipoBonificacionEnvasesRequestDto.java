/*
 * Request body with ten string fields, each mapped by @SerializedName to its JSON key and set only
 * through setters. There are no getters, so the values are read back only by serializing the
 * object. Setters accept any string, including null, and do not check it against the mode enums in
 * this package.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirAnticipoBonificacionEnvasesRequestDto {

	@SerializedName("Descripcion")
	private String Descripcion;
	
	@SerializedName("Monto")
	private String Monto;
	
	@SerializedName("CondicionIVA")
	private String CondicionIVA;
	
	@SerializedName("AlicuotaIVA")
	private String AlicuotaIVA;
	
	/**
	 * Typed as String rather than ModosDeImpuestosInternos, so the caller chooses which string to
	 * pass.
	 */
	@SerializedName("TipoImpuestoInterno")
	private String TipoImpuestoInterno;
	
	@SerializedName("MagnitudImpuestoInterno")
	private String MagnitudImpuestoInterno;
	
	@SerializedName("ModoDisplay")
	private String ModoDisplay;
	
	@SerializedName("ModoBaseTotal")
	private String ModoBaseTotal;
	
	@SerializedName("CodigoProducto")
	private String CodigoProducto;
	
	/**
	 * The capitalised field names match the JSON keys, but only the annotations decide those keys.
	 */
	@SerializedName("Operacion")
	private String Operacion;

	public void setDescripcion(final String descripcion) {
		Descripcion = descripcion;
	}

	public void setMonto(final String monto) {
		Monto = monto;
	}

	public void setCondicionIVA(final String condicionIVA) {
		CondicionIVA = condicionIVA;
	}

	public void setAlicuotaIVA(final String alicuotaIVA) {
		AlicuotaIVA = alicuotaIVA;
	}

	public void setTipoImpuestoInterno(final String tipoImpuestoInterno) {
		TipoImpuestoInterno = tipoImpuestoInterno;
	}

	public void setMagnitudImpuestoInterno(final String magnitudImpuestoInterno) {
		MagnitudImpuestoInterno = magnitudImpuestoInterno;
	}

	public void setModoDisplay(final String modoDisplay) {
		ModoDisplay = modoDisplay;
	}

	public void setModoBaseTotal(final String modoBaseTotal) {
		ModoBaseTotal = modoBaseTotal;
	}

	public void setCodigoProducto(final String codigoProducto) {
		CodigoProducto = codigoProducto;
	}

	public void setOperacion(final String operacion) {
		Operacion = operacion;
	}

}
