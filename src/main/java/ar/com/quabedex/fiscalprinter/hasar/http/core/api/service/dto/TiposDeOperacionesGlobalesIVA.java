/*
 * Lists global VAT operations (discounts, surcharges, container returns, advance payments), each
 * constant holding an identificador, a one-letter valor and a descripcion that the getters return
 * unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeOperacionesGlobalesIVA implements TipesEnum {

	/**
	 * B and R also appear in TiposDeAjustes, and D there means a negative adjustment rather than
	 * DESCUENTO_ANTICIPO. Code that parses a letter must already know which of the two enums it
	 * expects.
	 */
	BONIFICACION_IVA ("BonificacionIVA", "B", "OperaciÃ³n de bonificaciÃ³n a un IVA determinado."),
	RECARGO_IVA ("RecargoIVA", "R", "OperaciÃ³n de recargo a un IVA determinado."),
	DEVOLUCION_ENVASES ("DevolucionEnvases", "E", "OperaciÃ³n de devoluciÃ³n de envases."),
	COBRO_ANTICIPO ("CobroAnticipo", "A", "OperaciÃ³n de cobro de anticipo/seÃ±a."),
	DESCUENTO_ANTICIPO ("DescuentoAnticipo", "D", "OperaciÃ³n de descuento de anticipo/seÃ±a."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeOperacionesGlobalesIVA(String identificador, String valor, String descripcion) {
		this.identificador = identificador;
		this.valor = valor;
		this.descripcion = descripcion;
	}

	public String getIdentificador() {
		return identificador;
	}

	public String getValor() {
		return valor;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
}
