/*
 * Each constant carries three strings: identificador, a short valor code and a descripcion. All
 * three are fixed in the constructor and exposed by the TipesEnum getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Modos de display
 *
 */
public enum ModosDeDisplay implements TipesEnum {

	/**
	 * For example, DISPLAY_SI.getValor() returns "1" and getIdentificador() returns "DisplaySi".
	 */
	DISPLAY_NO("DisplayNo", "0", "No escribe en display de cliente."),
	DISPLAY_SI("DisplaySi", "1", "Escribe en display de cliente."),
	DISPLAY_REP("DisplayRep", "2", "Incrementa contador de repetici\u00c3\u00b3n.");

	private String identificador;
	private String valor;
	private String descripcion;

	private ModosDeDisplay(String identificador, String valor,
			String descripcion) {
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
