/*
 * Separate payload type over ConsultarAcumulados that adds no fields of its own.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public class ConsultarAcumuladosMemoriaDeTrabajoResponseDto extends ConsultarAcumulados {
}
