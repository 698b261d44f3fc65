package ar.com.quabedex.prisma.guice;

import ar.com.quabedex.plugin.PluginModule;

import com.google.inject.Module;

/**
 * Plugin entry point; always builds the core module with debug set to false.
 */
public class PrismaPluginModule implements PluginModule {

	@Override
	public Module getModule() {
		return new PublicCoreModule(false);
	}

}
