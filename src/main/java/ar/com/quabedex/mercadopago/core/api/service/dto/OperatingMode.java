/*
 * Two operating modes; PDV has ordinal zero here, the opposite of OperationMode.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum OperatingMode {
    PDV,
    STANDALONE
}
