/*
 * Root module: binds the notification and POS managers, gives store and terminal managers empty
 * providers, then installs the Clover and PinPad modules, each adding its own payment method and
 * managers.
 */
package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.clisitef.core.impl.business.NotificationManagerImpl;
import ar.com.quabedex.clisitef.core.impl.business.PosManagerImpl;
import ar.com.quabedex.payment.core.api.business.NotificationManager;
import ar.com.quabedex.payment.core.api.business.PosManager;
import ar.com.quabedex.payment.core.api.business.StoreManager;
import ar.com.quabedex.payment.core.api.business.TerminalManager;

import com.google.inject.AbstractModule;
import com.google.inject.util.Providers;

public class CoreModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(NotificationManager.class).to(NotificationManagerImpl.class);
        bind(PosManager.class).to(PosManagerImpl.class);
        // no implementation available: these managers are injected as null
        bind(StoreManager.class).toProvider(Providers.of(null));
        bind(TerminalManager.class).toProvider(Providers.of(null));

        // Both modules share this injector, so they add to one PaymentMethod set while their
        // private modules keep the native bindings apart.
        install(new CloverCliSiTefModule());
        install(new PinPadCliSiTefModule());
    }

}
