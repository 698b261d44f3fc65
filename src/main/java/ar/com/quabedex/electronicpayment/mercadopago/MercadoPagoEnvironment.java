/*
 * A singleton Mercado Pago environment that keeps all stored credentials and company data under
 * the MERCADO_PAGO payment type.
 */
package ar.com.quabedex.electronicpayment.mercadopago;

import ar.com.quabedex.payment.PaymentTypesEnum;

import javax.inject.Singleton;

@Singleton
public class MercadoPagoEnvironment extends BaseMercadoPagoEnvironment {

    public MercadoPagoEnvironment() {
        super(PaymentTypesEnum.MERCADO_PAGO);
    }
}
