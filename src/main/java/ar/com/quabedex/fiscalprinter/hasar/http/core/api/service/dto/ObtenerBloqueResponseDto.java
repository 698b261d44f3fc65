/*
 * Abstract response base that adds Registro and Informacion strings to FiscalPrinterResponseDto;
 * deserialization fills them and getters read them.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public abstract class ObtenerBloqueResponseDto extends FiscalPrinterResponseDto {

	@SerializedName("Registro")
	private String registro;
	
	@SerializedName("Informacion")
	private String informacion;

	public String getRegistro() {
		return registro;
	}

	public String getInformacion() {
		return informacion;
	}
}
