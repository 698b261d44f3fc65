/*
 * Has no fields, so Gson turns an instance into an empty JSON object.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public class DummyDto {
}
