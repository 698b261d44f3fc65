/*
 * Request body for a payment, with nine string fields, each written to its annotated JSON key. The
 * fields can be set in any order and there are no getters. Unset fields stay null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirPagoRequestDto {

	@SerializedName("Descripcion")
	private String Descripcion;
	
	@SerializedName("Monto")
	private String Monto;

	/**
	 * A plain string, so the caller supplies the operation code; the ModosDePago enum in this
	 * package is not referenced here.
	 */
	@SerializedName("Operacion")
	private String Operacion;
	
	@SerializedName("ModoDisplay")
	private String ModoDisplay;
	
	@SerializedName("DescripcionAdicional")
	private String DescripcionAdicional;
	
	@SerializedName("CodigoFormaPago")
	private String CodigoFormaPago;
	
	/**
	 * Cuotas and Cupones are text too, so counts travel exactly as the caller formats them.
	 */
	@SerializedName("Cuotas")
	private String Cuotas;
	
	@SerializedName("Cupones")
	private String Cupones;
	
	@SerializedName("Referencia")
	private String Referencia;

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public void setMonto(String monto) {
		Monto = monto;
	}

	public void setOperacion(String operacion) {
		Operacion = operacion;
	}

	public void setModoDisplay(String modoDisplay) {
		ModoDisplay = modoDisplay;
	}

	public void setDescripcionAdicional(String descripcionAdicional) {
		DescripcionAdicional = descripcionAdicional;
	}

	public void setCodigoFormaPago(String codigoFormaPago) {
		CodigoFormaPago = codigoFormaPago;
	}

	public void setCuotas(String cuotas) {
		Cuotas = cuotas;
	}

	public void setCupones(String cupones) {
		Cupones = cupones;
	}

	public void setReferencia(String referencia) {
		Referencia = referencia;
	}
	
	
}
