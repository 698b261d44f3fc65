package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Payload of the CambiarInscripIIBB command. No caller sets any of its members.
 */
public class CambiarInscripIIBBRequestDto {
}
