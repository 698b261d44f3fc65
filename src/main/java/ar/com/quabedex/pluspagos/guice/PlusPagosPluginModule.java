package ar.com.quabedex.pluspagos.guice;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

public class PlusPagosPluginModule implements PluginModule {

    @Override
    public Module getModule() {
        // Always passes debug as false, so no Retrofit service logs request and response bodies.
        return new CoreModule(false);
    }

}
