/*
 * Currency codes, and Gson maps each JSON value to the constant of the same name.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public enum CurrencyId {
    ARS, BRL, CPL, MXN, COP, PEN, UYU, VES, MCN, BTC, USD, USDP, DCE, ETH, FDI, CDB
}
