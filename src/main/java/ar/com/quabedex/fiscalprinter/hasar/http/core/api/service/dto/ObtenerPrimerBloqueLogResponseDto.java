package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Respuesta Obtener Bloque de Log.
 */
public class ObtenerPrimerBloqueLogResponseDto extends ObtenerBloqueResponseDto {
}
