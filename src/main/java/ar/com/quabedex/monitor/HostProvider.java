/*
 * Injection provider for Host that asks the Environment for the current host on every get call
 * instead of keeping it, unlike ChangeMessage.Factory.
 */
package ar.com.quabedex.monitor;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

public class HostProvider implements Provider<Host> {

    private final Environment environment;

    @Inject
    public HostProvider(final @Nonnull Environment environment) {
        this.environment = Preconditions.checkNotNull(environment);
    }

    @Override
    public Host get() {
        return environment.getCurrentHost();
    }
}
