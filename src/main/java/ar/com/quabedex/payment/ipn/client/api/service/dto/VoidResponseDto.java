/*
 * Response type for the log call, whose reply carries no fields.
 */
package ar.com.quabedex.payment.ipn.client.api.service.dto;

public class VoidResponseDto {
}
