package ar.com.quabedex.fiscalprinter.hasar.http.guice;

import com.google.inject.AbstractModule;

/**
 * Wrapper module whose injector sees only keys the private module exposes.
 */
public class PublicCoreModule extends AbstractModule {

    @Override
    protected void configure() {
        install(new PrivateCoreModule());
    }
}
