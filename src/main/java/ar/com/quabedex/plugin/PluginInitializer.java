/*
 * Startup hook that Initializer calls on each of its initialize() calls.
 */
package ar.com.quabedex.plugin;

public interface PluginInitializer {

    void initialize();

}
