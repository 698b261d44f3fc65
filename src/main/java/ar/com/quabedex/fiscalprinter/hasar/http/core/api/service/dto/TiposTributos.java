/*
 * Lists tax and perception kinds, each constant holding an identificador, a numeric valor kept as
 * text and a descripcion that the getters return unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposTributos implements TipesEnum {

	/**
	 * SIN_IMPUESTOS ("0") stands for the absence of tax rather than a tax kind.
	 */
	SIN_IMPUESTOS ("SinImpuestos", "0", "Sin impuestos."),
	IMPUESTOS_NACIONALES ("ImpuestosNacionales", "1", "Impuestos Nacionales."),
	IMPUESTOS_PROVINCIALES ("ImpuestosProvinciales", "2", "Impuestos Provinciales."),
	IMPUESTOS_MUNICIOALES ("ImpuestosMunicipales", "3", "Impuestos Municipales."),
	IMPUESTOS_INTERNOS ("ImpuestosInternos", "4", "Impuestos Internos."),
	IIBB ("IIBB", "5", "Ingresos Brutos."),
	PERCEPCION_IVA ("PercepcionIVA", "6", "PercepciÃ³n IVA."),
	PERCEPCION_IIBB ("PercepcionIIBB", "7", "PercepciÃ³n Ingresos Brutos."),
	PERCEPCION_IMPUESTOS_MUNICIPALES ("PercepcionImpuestosMunicipales", "8", "PercepciÃ³n Impuestos Municipales."),
	OTRAS_PERCEPCIONES ("OtrasPercepciones", "9", "Otras Percepciones."),
	IMPUESTO_INTERNO_ITEM ("ImpuestoInternoItem", "10", "Impuesto Interno Item."),
	/**
	 * Codes run from "0" to "10" in declaration order, then OTROS_TRIBUTOS jumps to "99" at
	 * ordinal 11, so ordinal() and valor part ways at this constant.
	 */
	OTROS_TRIBUTOS ("OtrosTributos", "99", "Otros Tributos."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposTributos(String identificador, String valor, String descripcion) {
		this.identificador = identificador;
		this.valor = valor;
		this.descripcion = descripcion;
	}

	public String getIdentificador() {
		return identificador;
	}

	/**
	 * Returns the stored code as text, so "5" selects IIBB while "05" matches no constant under
	 * String.equals.
	 */
	public String getValor() {
		return valor;
	}

	public String getDescripcion() {
		return descripcion;
	}

}
