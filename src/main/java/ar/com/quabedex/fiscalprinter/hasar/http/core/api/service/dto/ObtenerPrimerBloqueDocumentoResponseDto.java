package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Respuesta Obtener Bloque de Documento.
 */
public class ObtenerPrimerBloqueDocumentoResponseDto extends ObtenerBloqueResponseDto {
}
