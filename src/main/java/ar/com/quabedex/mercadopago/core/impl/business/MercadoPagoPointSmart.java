/*
 * Qualifier annotation, kept at runtime, that selects the Mercado Pago Point Smart bindings for
 * parameters, methods and fields at injection.
 */
package ar.com.quabedex.mercadopago.core.impl.business;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Qualifier
public @interface MercadoPagoPointSmart {
}
