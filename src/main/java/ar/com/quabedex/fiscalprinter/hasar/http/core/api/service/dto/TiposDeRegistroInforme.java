/*
 * Lists the record types of a report, each with an identificador, a one-digit valor and a
 * descripcion returned by the getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeRegistroInforme implements TipesEnum {

	/**
	 * valor runs from "0" to "4" in declaration order and matches ordinal() today. Inserting a
	 * constant above the end would shift the ordinals but not these codes, so lookups go through
	 * getValor.
	 */
	REGISTRO_FINAL ("RegistroFinal", "0", "Registro final."),
	REGISTRO_FINAL_DF ("RegistroDetalladoDF", "1", "Registro detallado de Documentos Fiscales."),
	REGISTRO_DETALLADO_DNFH ("RegistroDetalladoDNFH", "2", "Registro detallado de Documentos No Fiscales Holmologados que *no* acumulan montos."),
	REGISTRO_DETALLADO_DNFH_NO_ACUM ("RegistroDetalladoDNFHNoAcum", "3", "Registro detallado de Documentos No Fiscales Holmologados que *no* acumulan montos."),
	REGISTRO_GLOBAL ("RegistroGlobal", "4", "Registro global."),
	;
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	/**
	 * Called once per constant at class initialisation; the three strings are stored exactly as
	 * written in the constant list.
	 */
	TiposDeRegistroInforme(String identificador, String valor, String descripcion) {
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
