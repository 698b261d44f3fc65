/*
 * Lists the states a payment intent can take; isIntermediate singles out ON_TERMINAL and
 * PROCESSING.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum PaymentIntentState {

    OPEN,
    ON_TERMINAL,
    CANCELED,
    ABANDONED,
    PROCESSING,
    PROCESSED,
    ERROR,
    FINISHED,
    CONFIRMATION_REQUIRED;

    public boolean isIntermediate() {
        return this == ON_TERMINAL || this == PROCESSING;
    }

}
