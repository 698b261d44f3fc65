package ar.com.quabedex.fiscalprinter.hasar.http.guice;

import ar.com.quabedex.fiscal.printer.http.hasar.HasarHttpEnvironment;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.EnvironmentManager;

import com.google.inject.AbstractModule;

/**
 * Wrapper module whose injector sees only keys the private module exposes.
 */
public class PublicCoreModule extends AbstractModule {

    @Override
    protected void configure() {
        // The private module reads the printer URL and timeout from here; DeviceFiscalPrinterDecorator
        // sets them on the same singleton.
        bind(EnvironmentManager.class).to(HasarHttpEnvironment.class);
        install(new PrivateCoreModule());
    }
}
