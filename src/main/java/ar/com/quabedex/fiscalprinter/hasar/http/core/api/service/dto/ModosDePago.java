/*
 * Two constants, PAGAR and ANULAR, each holding an identificador, a one-letter valor and a
 * descripcion that the getters return.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Modos de pago.
 *
 */
public enum ModosDePago implements TipesEnum {
	
	/**
	 * PAGAR.getValor() gives "T" and ANULAR.getValor() gives "R", while getIdentificador() gives
	 * "Pagar" and "Anular".
	 */
	PAGAR("Pagar", "T", "Operaci\u00c3\u00b3n de pago."),
	ANULAR("Anular", "R", "Anulaci\u00c3\u00b3n de un pago previo.");
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	private ModosDePago(String identificador, String valor,	String descripcion) {
		this.identificador = identificador;
		this.valor = valor;
		this.descripcion = descripcion;
	}

	public String getIdentificador() {
		return this.identificador;
	}

	public String getValor() {
		return this.valor;
	}

	public String getDescripcion() {
		return this.descripcion;
	}
	
}
