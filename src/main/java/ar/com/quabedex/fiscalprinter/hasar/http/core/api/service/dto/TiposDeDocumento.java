/*
 * Lists identity document types, each constant holding an identificador, a one-character valor
 * code and a descripcion, returned unchanged by the getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeDocumento implements TipesEnum {

	/**
	 * valor codes mix letters and digits ("C", "L", then "1" to "4"), so they are text rather than
	 * numbers and compare case-sensitively.
	 */
	TIPO_CUIT ("TipoCUIT", "C", "C.U.I.T. (Clave Unica de IdentificaciÃ³n Tributaria)."),
	TIPO_CUIL ("TipoCUIL", "L", "C.U.I.L. (Clave Unica de IdentificaciÃ³n Laboral)."),
	TIPO_LE ("TipoLE", "O", "Libreta de Enrolamiento."),
	TIPO_LC ("TipoLC", "1", "Libreta CÃ­vica."),
	TIPO_DNI ("TipoDNI", "2", "Documento Nacional de Identidad."),
	TIPO_PASAPORTE ("TipoPasaporte", "3", "Pasaporte."),
	TIPO_CI ("TipoCI", "4", "CÃ©dula de Identidad."),
	/**
	 * TIPO_NINGUNO's valor is a single space; trimming input before matching would turn it into a
	 * string that no constant has.
	 */
	TIPO_NINGUNO ("TipoNinguno", " ", "Sin identificar."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeDocumento(String identificador, String valor, String descripcion) {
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
