/*
 * Plugin entry point: it hands the host CoreModule, whose installs build the whole plugin graph.
 */
package ar.com.quabedex.clisitef.guice;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

public class CliSiTefPluginModule implements PluginModule {

    @Override
    public Module getModule() {
        return new CoreModule();
    }

}
