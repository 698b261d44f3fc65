/*
 * PinPad counterpart of the Clover module: binds the method under CliSiTefPinPad, adds it to the
 * shared PaymentMethod set, and installs the private module that provides its managers.
 */
package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.clisitef.core.impl.business.CliSiTefPinPad;
import ar.com.quabedex.clisitef.core.impl.business.CliSiTefPinPadPaymentMethod;
import ar.com.quabedex.payment.core.api.business.PaymentMethod;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.Multibinder;

public class PinPadCliSiTefModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PaymentMethod.class)
            .annotatedWith(CliSiTefPinPad.class)
            .to(CliSiTefPinPadPaymentMethod.class);

        Multibinder<PaymentMethod> multiBinder = Multibinder.newSetBinder(binder(), PaymentMethod.class);
        multiBinder.addBinding().to(CliSiTefPinPadPaymentMethod.class);

        // This private module loads its own native library, so PinPad and Clover never share an
        // adapter.
        install(new PinPadCliSiTefPrivateModule());
    }

}
