/*
 * Payment type categories that PaymentDto holds in its payment_type_id field.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum PaymentTypeId {

    ACCOUNT_MONEY,
    TICKET,
    BANK_TRANSFER,
    ATM,
    CREDIT_CARD,
    DEBIT_CARD,
    PREPAID_CARD,
    DIGITAL_CURRENCY,
    DIGITAL_WALLET,
    VOUCHER_CARD,
    CRYPTO_TRANSFER

}
