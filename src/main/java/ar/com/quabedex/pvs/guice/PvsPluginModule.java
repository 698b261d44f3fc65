package ar.com.quabedex.pvs.guice;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

/**
 * Plugin entry point that supplies the core Guice module
 */
public class PvsPluginModule implements PluginModule {

    /**
     * Returns a new CoreModule, which installs both card and QR bindings.
     */
    @Override
    public Module getModule() {
        return new CoreModule();
    }
}
