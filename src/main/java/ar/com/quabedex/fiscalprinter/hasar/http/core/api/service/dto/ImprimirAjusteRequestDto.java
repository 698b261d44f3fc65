/*
 * Request body for an adjustment line. It holds six string fields, and each is written to the JSON
 * key named in its @SerializedName. The fields are filled through setters and read back through
 * getters. Nothing is validated here, so amounts and mode codes reach the JSON exactly as the
 * caller formats them.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirAjusteRequestDto {

	@SerializedName("Descripcion")
	private String Descripcion;
	
	@SerializedName("Monto")
	private String Monto;
	
	@SerializedName("ModoDisplay")
	private String ModoDisplay;
	
	@SerializedName("ModoBaseTotal")
	private String ModoBaseTotal;

	@SerializedName("CodigoProducto")
	private String CodigoProducto;
	
	/**
	 * This field is lower-case, unlike its siblings. The JSON key is still "Operacion", because
	 * the annotation sets the key, not the field name.
	 */
	@SerializedName("Operacion")
	private String operacion;
	
	public ImprimirAjusteRequestDto() {
	}

	public String getDescripcion() {
		return Descripcion;
	}

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public String getMonto() {
		return Monto;
	}

	public void setMonto(String monto) {
		Monto = monto;
	}

	public String getModoDisplay() {
		return ModoDisplay;
	}

	public void setModoDisplay(String modoDisplay) {
		ModoDisplay = modoDisplay;
	}

	public String getModoBaseTotal() {
		return ModoBaseTotal;
	}

	public void setModoBaseTotal(String modoBaseTotal) {
		ModoBaseTotal = modoBaseTotal;
	}

	public String getCodigoProducto() {
		return CodigoProducto;
	}

	public void setCodigoProducto(String codigoProducto) {
		CodigoProducto = codigoProducto;
	}

	public String getOperacion() {
		return operacion;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}
	
}
