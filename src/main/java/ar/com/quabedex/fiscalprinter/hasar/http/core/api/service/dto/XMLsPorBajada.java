/*
 * Fixed pair of constants for the XML output choice, each carrying an identifier, a one-letter
 * code value ("P" or "N") and a description, read back only through the TipesEnum getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum XMLsPorBajada implements TipesEnum {
	XML_UNICO("XMLUnico", "P", "Generar archivo XML \u00c3\u00banico."),
	VARIOS_XML("VariosXMLs", "N", "Generar varios archivos XML.");

	private String identificador;
	private String valor;
	private String descripcion;

	XMLsPorBajada(String identificador, String valor, String descripcion) {
		this.identificador = identificador;
		this.valor = valor;
		this.descripcion = descripcion;
	}

	@Override
	public String getIdentificador() {
		return identificador;
	}

	@Override
	public String getValor() {
		return valor;
	}

	@Override
	public String getDescripcion() {
		return descripcion;
	}
}
