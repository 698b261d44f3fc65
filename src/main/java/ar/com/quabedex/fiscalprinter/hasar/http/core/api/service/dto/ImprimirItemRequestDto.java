/*
 * Request body for one sale line, with fourteen string fields, each bound by @SerializedName to
 * its JSON key. They are written through setters and read only when the object is serialized. No
 * setter validates, converts or depends on another, so the caller may set them in any order, and
 * any left unset stay null.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirItemRequestDto {

	@SerializedName("Descripcion")
	private String Descripcion;
	
	/**
	 * Quantity and unit price are strings, so decimal separators and precision are chosen by the
	 * caller, not here.
	 */
	@SerializedName("Cantidad")
	private String Cantidad;

	@SerializedName("PrecioUnitario")
	private String PrecioUnitario;
	
	@SerializedName("CondicionIVA")
	private String CondicionIVA;

	@SerializedName("AlicuotaIVA")
	private String AlicuotaIVA;
	
	/**
	 * Set through a plain string; the ModosDeMonto enum holds codes such as "M" and "m" but is not
	 * referenced by this class.
	 */
	@SerializedName("OperacionMonto")
	private String OperacionMonto;
	
	@SerializedName("TipoImpuestoInterno")
	private String TipoImpuestoInterno;
	
	@SerializedName("MagnitudImpuestoInterno")
	private String MagnitudImpuestoInterno;
	
	@SerializedName("ModoDisplay")
	private String ModoDisplay;
	
	/**
	 * Also a plain string; the class keeps no link to ModosDePrecio.
	 */
	@SerializedName("ModoBaseTotal")
	private String ModoBaseTotal;
	
	@SerializedName("UnidadReferencia")
	private String UnidadReferencia;
	
	@SerializedName("CodigoProducto") 
	private String CodigoProducto;
	
	@SerializedName("CodigoInterno")
	private String CodigoInterno;
	
	@SerializedName("UnidadMedida")
	private String UnidadMedida;

	public void setDescripcion(String descripcion) {
		Descripcion = descripcion;
	}

	public void setCantidad(String cantidad) {
		Cantidad = cantidad;
	}

	public void setPrecioUnitario(String precioUnitario) {
		PrecioUnitario = precioUnitario;
	}

	public void setCondicionIVA(String condicionIVA) {
		CondicionIVA = condicionIVA;
	}

	public void setAlicuotaIVA(String alicuotaIVA) {
		AlicuotaIVA = alicuotaIVA;
	}

	public void setOperacionMonto(String operacionMonto) {
		OperacionMonto = operacionMonto;
	}

	public void setTipoImpuestoInterno(String tipoImpuestoInterno) {
		TipoImpuestoInterno = tipoImpuestoInterno;
	}

	public void setMagnitudImpuestoInterno(String magnitudImpuestoInterno) {
		MagnitudImpuestoInterno = magnitudImpuestoInterno;
	}

	public void setModoDisplay(String modoDisplay) {
		ModoDisplay = modoDisplay;
	}

	public void setModoBaseTotal(String modoBaseTotal) {
		ModoBaseTotal = modoBaseTotal;
	}

	public void setUnidadReferencia(String unidadReferencia) {
		UnidadReferencia = unidadReferencia;
	}
	
	public void setCodigoProducto(String codigoProducto) {
		CodigoProducto = codigoProducto;
	}

	public void setCodigoInterno(String codigoInterno) {
		CodigoInterno = codigoInterno;
	}

	public void setUnidadMedida(String unidadMedida) {
		UnidadMedida = unidadMedida;
	}

	
}
