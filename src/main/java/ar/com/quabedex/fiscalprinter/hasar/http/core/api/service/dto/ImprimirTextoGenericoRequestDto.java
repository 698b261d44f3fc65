/*
 * Adds nothing of its own; it inherits Atributos, Texto and ModoDisplay, with the same JSON keys,
 * from ImprimirTextoFiscalRequestDto.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public class ImprimirTextoGenericoRequestDto extends ImprimirTextoFiscalRequestDto {
	
}
