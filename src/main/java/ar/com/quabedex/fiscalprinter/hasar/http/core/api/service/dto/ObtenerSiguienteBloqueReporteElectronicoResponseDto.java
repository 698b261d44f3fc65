package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Respuesta de obtener siguiente bloque de reporte electronico.
 */
public class ObtenerSiguienteBloqueReporteElectronicoResponseDto extends ObtenerBloqueResponseDto {
}
