/*
 * The two processing modes that PaymentDto reads from processing_mode.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum ProcessingMode {

    AGGREGATOR,
    GATEWAY

}
