package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Respuesta Obtener Bloque de Reporte Electronico.
 */
public class ObtenerPrimerBloqueReporteElectronicoResponseDto extends ObtenerBloqueResponseDto {
}
