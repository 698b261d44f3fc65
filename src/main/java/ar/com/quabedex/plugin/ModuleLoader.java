/*
 * Finds PluginModule implementations through ServiceLoader and returns their Guice modules.
 */
package ar.com.quabedex.plugin;

import com.google.common.collect.FluentIterable;
import com.google.inject.Module;

import java.util.ServiceLoader;

public class ModuleLoader {

    private ModuleLoader() {}

    public static Iterable<Module> loadModules() {
       // transform is a lazy view, so getModule runs again on each iteration.
       return FluentIterable.from(ServiceLoader.load(PluginModule.class)).transform(PluginModule::getModule);
    }

}
