/*
 * Lists the printing stations a request can target, each with an identificador, a one-letter valor
 * (T, S or D) and a descripcion that the getters return as stored.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeEstacion implements TipesEnum {

	/**
	 * Codes compare case-sensitively under String.equals, so a lowercase "t" matches no constant.
	 */
	ESTACION_TICKET("EstacionTicket", "T", "EstaciÃ³n de impresiÃ³n sobre rollo."),
	ESTACION_SLIP("EstacionSlip", "S", "EstaciÃ³n de impresiÃ³n Slip / Tractor."),
	ESTACION_POR_DEFECTO("EstacionPorDefecto", "D", "EstaciÃ³n de impresiÃ³n principal."),
	;
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeEstacion(String identificador, String valor, String descripcion) {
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
