/*
 * Hands the plugin host the core module with debug body logging turned off.
 */
package ar.com.quabedex.mercadopago.guice;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

public class MercadoPagoPluginModule implements PluginModule {
    @Override
    public Module getModule() {
        return new CoreModule(false);
    }
}
