/*
 * Lists the two AFIP electronic report variants, each with an identificador, a one-letter valor
 * and a descripcion returned by the getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposReporteAFIP implements TipesEnum {

	/**
	 * By their descripcion strings, P asks for the complete report and N for the
	 * fiscal-memory-only report.
	 */
	REPORTE_AFIP_COMPLETO ("ReporteAFIPCompleto", "P", "Reporte ElectrÃ³nico AFIP, completo."),
	REPORTE_AFIP_MEMORIA_FISCAL ("ReporteAFIPMemoriaFiscal", "N", "Reporte ElectrÃ³nico AFIP, sÃ³lo Memoria Fiscal."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposReporteAFIP(String identificador, String valor, String descripcion) {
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
