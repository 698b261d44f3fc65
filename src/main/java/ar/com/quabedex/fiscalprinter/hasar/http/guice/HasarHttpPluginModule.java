/*
 * Supplies the host plugin system with a new PublicCoreModule that installs this HTTP printer
 * integration.
 */
package ar.com.quabedex.fiscalprinter.hasar.http.guice;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

public class HasarHttpPluginModule implements PluginModule {


    @Override
    public Module getModule() {
        return new PublicCoreModule();
    }
}
