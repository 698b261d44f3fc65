/*
 * Nine kinds of operation; the constant names are the only values this enum carries.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum OperationType {
    INVESTMENT,
    REGULAR_PAYMENT,
    MONEY_TRANSFER,
    RECURRING_PAYMENT,
    ACCOUNT_FUND,
    PAYMENT_ADDITION,
    CELLPHONE_RECHARGE,
    POS_PAYMENT,
    MONEY_EXCHANGE
}
