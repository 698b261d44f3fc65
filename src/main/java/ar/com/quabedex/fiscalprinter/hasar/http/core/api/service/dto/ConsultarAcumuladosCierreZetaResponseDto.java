/*
 * Concrete subclass with no members of its own, letting Gson instantiate it and fill the fields
 * declared in ConsultarAcumulados.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

public class ConsultarAcumuladosCierreZetaResponseDto extends ConsultarAcumulados{
}
