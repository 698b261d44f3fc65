/*
 * Lists VAT status categories for the printer side: five entries, all matching the customer
 * categories in TiposDeResponsabilidadesCliente. Each has an identificador, a one-letter valor and
 * a descripcion returned by the getters.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeResponsabilidadesImpresor  implements TipesEnum {

	/**
	 * Each valor equals the code of the same-named customer constant (I, E, A, M, S), so those
	 * codes carry over between the two enums. The customer codes C, T, v and W have no constant
	 * here.
	 */
	IF_RESPONSABLE_INSCRIPTO ("IFResponsableInscripto", "I", "Responsable Inscripto."),
	IF_RESPONSABLE_EXENTO ("IFResponsableExento", "E", "Responsable Exento."),
	IF_NO_RESPONSABLE ("IFNoResponsable", "A", "No Responsable."),
	IF_MONOTRIBUTO ("IFMonotributo", "M", "Monotributista."),
	IF_MONOTRIBUTO_SOCIAL ("IFMonotributoSocial", "S", "Monotributista Social."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeResponsabilidadesImpresor(String identificador, String valor, String descripcion) {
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
