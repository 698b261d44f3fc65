package ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.dto;

/**
 * Payload of the CambiarFechaInicioActividades command. No caller sets any of its members.
 */
public class CambiarFechaInicioActividadesRequestDto {
}
