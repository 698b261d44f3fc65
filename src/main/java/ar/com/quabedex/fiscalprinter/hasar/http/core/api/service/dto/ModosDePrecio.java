package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Modos de precio 
 * 	Para indicar:
 * 		Con que tipo de precio debe ser tratado y almacenado internamente el precio unitario de un artículo.
 * 		Con que tipo de precio debe ser tratado el monto ingresado para el descuento o recargo por ítem o total.
 *
 */
public enum ModosDePrecio implements TipesEnum {

	/**
	 * "T" is shared with ModosDePago, so a code must be resolved only against this enum's
	 * values().
	 */
	MODO_PRECIO_BASE("ModoPrecioBase", "B", "Precio base especificado."),
	MODO_PRECIO_TOTAL("ModoPrecioTotal", "T", "Precio total especificado.");

	/**
	 * All three fields are assigned once in the constructor and never reassigned.
	 */
	private String identificador;
	private String valor;
	private String descripcion;

	private ModosDePrecio(String identificador, String valor,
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
