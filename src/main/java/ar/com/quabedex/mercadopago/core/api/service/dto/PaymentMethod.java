/*
 * Payment method ids that PaymentDto.getPaymentMethod recognises; UNKNOWN stands for any other id.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum PaymentMethod {
    PIX,
    ACCOUNT_MONEY,
    DEBIN_TRANSFER,
    TED,
    CVU,
    PSE,
    UNKNOWN
}
