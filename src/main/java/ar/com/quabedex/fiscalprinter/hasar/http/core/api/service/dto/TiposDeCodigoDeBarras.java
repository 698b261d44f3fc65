/*
 * Lists barcode codes, each constant pairing an identificador and a descripcion with a one-digit
 * valor returned by getValor.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public enum TiposDeCodigoDeBarras implements TipesEnum {

	/**
	 * valor "0" is not a barcode format; its descripcion describes erasing the stored code, while
	 * "1" to "4" name symbologies. valor matches ordinal() here, but callers read getValor.
	 */
	CODIGO_DE_BORRADO ("CodigoDeBorrado", "0", "Borra el cÃ³digo almacenado."),
	CODIGO_TIPO_EAN13 ("CodigoTipoEAN13", "1", "CÃ³digo EAN13."),
	CODIGO_TIPO_EAN8 ("CodigoTipoEAN8", "2", "CÃ³digo EAN8."),
	CODIGO_TIPO_UPCA ("CodigoTipoUPCA", "3", "CÃ³digo UPCA."),
	CODIGO_TIPO_I2OF5 ("CodigoTipoI2OF5", "4", "CÃ³digo INTERLEAVE 2 de 5."),
	;
	
	private String identificador;
	private String valor;
	private String descripcion;
	
	TiposDeCodigoDeBarras(String identificador, String valor, String descripcion) {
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
