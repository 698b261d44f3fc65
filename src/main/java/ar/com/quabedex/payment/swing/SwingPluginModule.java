/*
 * Plugin entry point: each getModule call returns a new SwingModule carrying the QrManager
 * binding.
 */
package ar.com.quabedex.payment.swing;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

public class SwingPluginModule implements PluginModule {
    @Override
    public Module getModule() {
        return new SwingModule();
    }
}
