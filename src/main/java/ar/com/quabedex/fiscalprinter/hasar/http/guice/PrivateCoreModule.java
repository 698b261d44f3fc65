/*
 * Wires the HTTP fiscal printer inside a Guice private module, so only the factory, the @Hasar
 * printer and the FiscalService reach the outer injector. Retrofit is built on demand by the
 * singleton RetrofitFactory and turned into a FiscalService proxy, while the RetrofitFactory and
 * Retrofit bindings stay hidden.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.guice;

import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinter;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.business.HasarHttpFiscalPrinterFactory;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.FiscalService;
import ar.com.quabedex.fiscalprinter.hasar.http.core.api.service.RetrofitFactory;
import ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business.Hasar;
import ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business.HasarHttpFiscalPrinterFactoryImpl;
import ar.com.quabedex.fiscalprinter.hasar.http.core.impl.business.HasarHttpFiscalPrinterImpl;
import ar.com.quabedex.fiscalprinter.hasar.http.core.impl.service.RetrofitFactoryImpl;

import com.google.inject.Exposed;
import com.google.inject.PrivateModule;
import com.google.inject.Provides;

import javax.inject.Singleton;

import retrofit2.Retrofit;

public class PrivateCoreModule extends PrivateModule {

    @Override
    protected void configure() {
        bind(RetrofitFactory.class)
                .to(RetrofitFactoryImpl.class)
                .in(Singleton.class);

        bind(HasarHttpFiscalPrinterFactory.class)
                .to(HasarHttpFiscalPrinterFactoryImpl.class)
                .in(Singleton.class);

        // Unscoped, so each injection of the @Hasar printer builds a new instance.
        bind(HasarHttpFiscalPrinter.class)
                .annotatedWith(Hasar.class)
                .to(HasarHttpFiscalPrinterImpl.class);

        // Only exposed keys are visible outside; RetrofitFactory and Retrofit remain private to
        // this module.
        expose(HasarHttpFiscalPrinterFactory.class);
        expose(HasarHttpFiscalPrinter.class).annotatedWith(Hasar.class);
    }


    /**
     * Exposed so outer bindings can inject the Retrofit-generated FiscalService proxy.
     */
    @Provides
    @Exposed
    public FiscalService provideHasarHttpFiscalPrinter(Retrofit retrofit) {
        return retrofit.create(FiscalService.class);
    }

    /**
     * Not scoped, so each FiscalService request triggers a fresh RetrofitFactory.create() call.
     */
    @Provides
    public Retrofit provideRetrofit(RetrofitFactory retrofitFactory) {
        return retrofitFactory.create();
    }

}
