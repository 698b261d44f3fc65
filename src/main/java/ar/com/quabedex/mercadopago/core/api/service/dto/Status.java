/*
 * Payment statuses that PaymentDto matches against its upper-cased raw status text.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum Status {

    PENDING,
    APPROVED,
    AUTHORIZED,
    IN_PROCESS,
    IN_MEDIATION,
    REJECTED,
    CANCELLED,
    REFUNDED,
    CHARGED_BACK

}
