/*
 * Six constants naming user-line zones, each storing an identifier, a one-letter code value and a
 * description that states which line numbers the zone accepts; the three fields are set once in
 * the constructor and read only through the TipesEnum getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum ZonasDeLineasDeUsuario implements TipesEnum {
	ZONA_FANTASIA("ZonaFantasia", "F", "Zona de nombre de fantas\u00c3\u00ada. L\u00c3\u00adneas 1 y 2."),
	ZONA_DOMICILIO_EMISOR("ZonaDomicilioEmisor", "O", "Zona de domicilio del emisor. L\u00c3\u00adneas 1 a 4."),
	/**
	 * Code values are case-sensitive: "H" and "h", like "T" and "t", select different zones.
	 */
	ZONA_1_ENCABEZADO("Zona1Encabezado", "H", "Zona 1 de encabezado. L\u00c3\u00adneas 1 a 3."),
	ZONA_2_ENCABEZADO("Zona2Encabezado", "h", "Zona 2 de encabezado. L\u00c3\u00adneas 1 a 3."),
	ZONA_1_COLA("Zona1Cola", "T", "Zona 1 de cola. L\u00c3\u00adneas 1 a 4."),
	ZONA_2_COLA("Zona2Cola", "t", "Zona 2 de cola. L\u00c3\u00adneas 1 a 6.");

	private String identificador;
	private String valor;
	private String descripcion;

	ZonasDeLineasDeUsuario(String identificador, String valor, String descripcion) {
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
