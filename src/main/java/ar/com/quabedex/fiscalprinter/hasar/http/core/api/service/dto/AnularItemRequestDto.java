package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Payload of the AnularItem command and of its reply. No caller sets any of its members.
 */
public class AnularItemRequestDto {
}
