package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Respuesta de obtener siguiente bloque de documento.
 */
public class ObtenerSiguienteBloqueDocumentoResponseDto extends ObtenerBloqueResponseDto {
}
