/*
 * Adds nothing to ObtenerBloqueResponseDto; it only gives this response its own type.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public class ObtenerPrimerBloqueAuditoriaResponseDto extends ObtenerBloqueResponseDto {
}
