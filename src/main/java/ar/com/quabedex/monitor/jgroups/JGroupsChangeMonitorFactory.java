/*
 * Builds JGroups change monitors for change keys, all sharing one injected channel and listener
 * manager.
 */
package ar.com.quabedex.monitor.jgroups;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.shared.api.ListenerManager;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class JGroupsChangeMonitorFactory implements ChangeMonitorFactory {

    private final JGroupsChangeChannel changeChannel;
    private final ListenerManager listenerManager;

    @Inject
    public JGroupsChangeMonitorFactory(@Nonnull final JGroupsChangeChannel changeChannel,
            @Nonnull final ListenerManager listenerManager) {
        this.changeChannel = Objects.requireNonNull(changeChannel);
        this.listenerManager = Objects.requireNonNull(listenerManager);
    }

    @Override
    public <T extends Serializable> ChangeMonitor<T> create(@Nonnull ChangeKey<T> changeKey) {
        Objects.requireNonNull(changeKey);
        // Each call makes a new monitor that registers with the channel, so two calls with the
        // same key give two monitors, and both are notified.
        return new JGroupsChangeMonitor<>(changeChannel, listenerManager, changeKey);
    }

}
