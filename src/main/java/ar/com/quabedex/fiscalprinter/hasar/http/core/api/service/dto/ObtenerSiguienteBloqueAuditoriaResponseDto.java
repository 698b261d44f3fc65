package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Respuesta de obtener siguiente bloque de auditoria.
 */
public class ObtenerSiguienteBloqueAuditoriaResponseDto extends ObtenerBloqueResponseDto {
}
