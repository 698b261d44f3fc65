package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.clisitef.api.lib.CliSiTef;
import ar.com.quabedex.clisitef.api.lib.NativeCliSiTef;
import ar.com.quabedex.clisitef.impl.lib.CliSiTefAdapter;

import com.google.inject.PrivateModule;
import com.sun.jna.Native;

import javax.inject.Singleton;

abstract class CliSiTefPrivateModule extends PrivateModule {

    private final String nativeLibraryName;

    CliSiTefPrivateModule(final String nativeLibraryName) {
        this.nativeLibraryName = nativeLibraryName;
    }

    @Override
    protected void configure() {
        // JNA maps the base name to the platform's library file; singleton scope keeps one loaded
        // proxy per private module.
        bind(NativeCliSiTef.class)
            .toProvider(() -> Native.loadLibrary(nativeLibraryName, NativeCliSiTef.class))
            .in(Singleton.class);

        bind(CliSiTef.class).to(CliSiTefAdapter.class).in(Singleton.class);
    }

}
