/*
 * Provider found by ServiceLoader that supplies a Guice module to ModuleLoader.
 */
package ar.com.quabedex.plugin;

import com.google.inject.Module;

public interface PluginModule {

    Module getModule();

}
