/*
 * Supplies a new JGroups change monitor for one fixed message class, keyed to the current company,
 * branch and host.
 */
package ar.com.quabedex.monitor.jgroups;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.Environment;
import ar.com.quabedex.monitor.shared.impl.AllowAllListenerValidator;
import ar.com.quabedex.monitor.shared.impl.ListenerManagerImpl;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Provider;

public class JGroupsChangeMonitorProvider<T extends Serializable> implements Provider<ChangeMonitor<T>> {

    /**
     * Filled by field injection, so get works only after the injector has set both fields; the
     * constructor takes just the class.
     */
    @Inject
    private JGroupsChangeChannel changeChannel;

    @Inject
    private Environment environment;

    private final Class<T> messageClass;

    public JGroupsChangeMonitorProvider(@Nonnull final Class<T> messageClass) {
        this.messageClass = Preconditions.checkNotNull(messageClass);
    }

    @Override
    public ChangeMonitor<T> get() {
        // Each call builds a monitor with its own listener manager that accepts every listener;
        // the key's last two parts are left null.
        return new JGroupsChangeMonitor<>(
                changeChannel,
                new ListenerManagerImpl(new AllowAllListenerValidator()),
                ChangeKey.create(messageClass, environment.getCompany(), environment.getBranch(),
                        environment.getCurrentHost(), null, null));
    }
}
