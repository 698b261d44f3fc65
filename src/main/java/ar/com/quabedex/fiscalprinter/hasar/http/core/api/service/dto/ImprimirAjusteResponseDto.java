/*
 * Response for an adjustment that adds a CantidadIVAs string to the fields inherited from
 * FiscalPrinterResponseDto; it has no setter, so only deserialization fills it.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirAjusteResponseDto extends FiscalPrinterResponseDto {

	@SerializedName("CantidadIVAs")
	private String cantidadIVAs;
	
	public ImprimirAjusteResponseDto() {
	}

	public String getCantidadIVAs() {
		return cantidadIVAs;
	}
	
}
