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
        // proxy per private module. The system property starpos.clisitef.native names a Java class
        // to use instead of the native library (a stand-in).
        bind(NativeCliSiTef.class)
            .toProvider(() -> System.getProperty("starpos.clisitef.native") != null
                    ? newNativeImplementation(System.getProperty("starpos.clisitef.native"))
                    : Native.loadLibrary(nativeLibraryName, NativeCliSiTef.class))
            .in(Singleton.class);

        bind(CliSiTef.class).to(CliSiTefAdapter.class).in(Singleton.class);
    }

    private static NativeCliSiTef newNativeImplementation(final String className) {
        try {
            return (NativeCliSiTef) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + className, e);
        }
    }
}
