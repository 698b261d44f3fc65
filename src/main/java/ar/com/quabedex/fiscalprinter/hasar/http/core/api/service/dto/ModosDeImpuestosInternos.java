/*
 * Four constants, each mapping an identificador to a one-character valor and a descripcion, all
 * set in the private constructor; the getters only return them.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Modos de impuestos internos.
 *
 */
public enum ModosDeImpuestosInternos implements TipesEnum {
	
	/**
	 * The valor codes are "0", "%", "+" and "$", so II_FIJO_MONTO.getValor() yields "$". All four
	 * are distinct, so a constant can be found by its code.
	 */
	II_VARIABLE_K_IVA("IIVariableKIVA", "0", "Impuesto interno, variable por coeficiente."),
	II_VARIABLE_PORCENTUAL("IIVariablePorcentual", "%", "Impuesto interno, variable por porcentaje."),
	II_FIJO_K_IVA("IIFijoKIVA", "+", "Impuesto interno, fijo por coeficiente."),
	II_FIJO_MONTO("IIFijoMonto", "$", "Impuesto interno, fijo por monto.");
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	private ModosDeImpuestosInternos(String identificador, String valor,	String descripcion) {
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
