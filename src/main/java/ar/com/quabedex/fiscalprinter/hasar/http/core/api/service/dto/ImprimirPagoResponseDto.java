/*
 * Payment response adding a Saldo string, filled only by deserialization, to the fields of
 * FiscalPrinterResponseDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ImprimirPagoResponseDto extends FiscalPrinterResponseDto {

	@SerializedName("Saldo")
	private String saldo;
	
	public ImprimirPagoResponseDto() {
	}

}
