/*
 * Registers the Clover payment method twice, once under the CliSiTefClover key for direct lookup
 * and once as an entry of the shared PaymentMethod set, then installs the private module that
 * supplies its managers.
 */
package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.clisitef.core.impl.business.CliSiTefClover;
import ar.com.quabedex.clisitef.core.impl.business.CliSiTefCloverPaymentMethod;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;

public class CloverCliSiTefModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PaymentMethod.class)
            .annotatedWith(CliSiTefClover.class)
            .to(CliSiTefCloverPaymentMethod.class);

        // Guice merges this set with the one PinPadCliSiTefModule contributes, so the set holds
        // both methods.
        Multibinder<PaymentMethod> multiBinder = Multibinder.newSetBinder(binder(), PaymentMethod.class);
        multiBinder.addBinding().to(CliSiTefCloverPaymentMethod.class);

        install(new CloverCliSiTefPrivateModule());
    }

}
