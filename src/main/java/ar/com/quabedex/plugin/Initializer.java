/*
 * Calls initialize() on each injected PluginInitializer, in the set's iteration order, whenever
 * initialize() is called.
 */
package ar.com.quabedex.plugin;

import com.google.common.base.Preconditions;

import java.util.Set;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class Initializer {

    private final Set<PluginInitializer> initializers;

    @Inject
    public Initializer(@Nonnull Set<PluginInitializer> initializers) {
        // A null set fails here with NullPointerException; an empty set makes initialize() do
        // nothing.
        this.initializers = Preconditions.checkNotNull(initializers);
    }

    public void initialize() {
        for (PluginInitializer initializer : initializers) initializer.initialize();
    }

}
