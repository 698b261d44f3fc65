/*
 * Two modes that match OperatingMode in reverse order, so map them by name, never by ordinal.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum OperationMode {
    STANDALONE,
    PDV
}
