/*
 * Lists customer VAT status categories, each constant carrying an identificador, a one-letter
 * valor and a descripcion that the getters return unchanged.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeResponsabilidadesCliente implements TipesEnum {

	/**
	 * The codes I, E, A, M and S are the same letters TiposDeResponsabilidadesImpresor uses for
	 * its matching categories; C, T, v and W exist only here.
	 */
	RESPONSABLE_INSCRIPTO ("ResponsableInscripto", "I", "Responsable Inscripto."),
	RESPONSABLE_EXENTO ("ResponsableExento", "E", "Responsable Exento."),
	NO_RESPONSABLE ("NoResponsable", "A", "No Responsable."),
	CONSUMIDOR_FINAL ("ConsumidorFinal", "C", "Consumidor Final."),
	NO_CATEGORIZADO ("NoCategorizado", "T", "Sujeto No Categorizado."),
	MONOTRIBUTO ("Monotributo", "M", "Monotributista."),
	MONOTRIBUTO_SOCIAL ("MonotributoSocial", "S", "Monotributista Social."),
	/**
	 * This valor is lowercase "v" while the others are uppercase, so uppercasing input before an
	 * exact String.equals lookup would miss this constant.
	 */
	EVENUAL ("Eventual", "v", "PequeÃ±o Contribuyente Eventual."),
	EVENUAL_SOCIAL ("EventualSocial", "W", "PequeÃ±o Contribuyente Eventual Social."),
	;

	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeResponsabilidadesCliente(String identificador, String valor, String descripcion) {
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
