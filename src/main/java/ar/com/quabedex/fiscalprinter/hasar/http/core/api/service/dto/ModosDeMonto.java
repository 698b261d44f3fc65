/*
 * Two constants, each pairing an identificador with a one-letter valor and a descripcion, returned
 * unchanged by the TipesEnum getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Modos de monto
 *
 */
public enum ModosDeMonto implements TipesEnum {
	
	/**
	 * The two valor codes, "M" and "m", differ only by case, so any comparison on them must be
	 * case-sensitive.
	 */
	MODO_SUMA_MONTO("ModoSumaMonto", "M", "Suma monto (venta positiva)."),
	MODO_RESTA_MONTO("ModoRestaMonto", "m", "Resta monto (venta negativa).");
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	private ModosDeMonto(String identificador, String valor,	String descripcion) {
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
