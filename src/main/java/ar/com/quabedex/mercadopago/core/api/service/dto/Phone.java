/*
 * Declares no fields or methods, so an instance carries no data.
 */
package ar.com.quabedex.mercadopago.core.api.service.dto;

public class Phone {
}
