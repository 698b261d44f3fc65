/*
 * Lists three adjustment operations, each holding an identificador, a one-letter valor and a
 * descripcion that the getters return as stored.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeAjustes implements TipesEnum {

	/**
	 * The letters D, R and B are reused by TiposDeOperacionesGlobalesIVA with other meanings (D is
	 * DESCUENTO_ANTICIPO there), so a valor identifies a constant only together with its enum
	 * type.
	 */
	AJUSTE_NEG ("AjusteNeg", "D", "OperaciÃ³n de ajuste negativo (-)."),
	AJUSTE_POS ("AjustePos", "R", "OperaciÃ³n de ajuste positivo (+)."),
	BONIFICACION_GENERAL ("BonificacionGeneral", "B", "OperaciÃ³n de bonificaciÃ³n general."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeAjustes(String identificador, String valor, String descripcion) {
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
