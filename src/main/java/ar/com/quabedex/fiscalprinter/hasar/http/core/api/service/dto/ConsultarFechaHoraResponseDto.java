/*
 * Reply payload for the date-time query. The Fecha and Hora keys are stored in currentDate and
 * currentHour, so the Java names differ from the JSON keys. Both values stay unparsed strings.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

import com.google.gson.annotations.SerializedName;

public class ConsultarFechaHoraResponseDto extends FiscalPrinterResponseDto {
	
	@SerializedName("Fecha")
    private String currentDate;
	
	@SerializedName("Hora")
    private String currentHour;

	public String getCurrentDate() {
		return currentDate;
	}

	public String getCurrentHour() {
		return currentHour;
	}

}
