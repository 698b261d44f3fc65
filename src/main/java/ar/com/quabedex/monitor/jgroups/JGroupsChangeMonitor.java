/*
 * A change monitor for one key that joins the shared channel under the key's message class as soon
 * as it is built. Changes given to it are handed to the channel for broadcast, and changes the
 * channel receives for that class reach its listeners through notifyListeners.
 */
package ar.com.quabedex.monitor.jgroups;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.shared.api.ListenerManager;
import ar.com.quabedex.monitor.shared.impl.BaseChangeMonitor;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JGroupsChangeMonitor<T extends Serializable> extends BaseChangeMonitor<T> {

    private final JGroupsChangeChannel changeChannel;

    @SuppressWarnings("LeakingThisInConstructor")
    public JGroupsChangeMonitor(@Nonnull final JGroupsChangeChannel changeChannel,
            @Nonnull final ListenerManager listenerManager,
            @Nonnull final ChangeKey<T> key) {
        super(listenerManager, key);
        this.changeChannel = Preconditions.checkNotNull(changeChannel);
        // Registering here means changes of this class received from now on already reach this
        // monitor.
        changeChannel.addMonitor(key.getMessageClass(), this);
    }

    public void notifyChange(@Nullable final T changedObject) {
        // The channel, not this monitor's key, decides the host the change is attributed to.
        changeChannel.notifyChange(changedObject);
    }

    public void notifyChange(@Nonnull Change<T> change) {
        Preconditions.checkNotNull(change);
        changeChannel.notifyChange(change);
    }

    @Override
    public void close() {
        // The channel is shared by every monitor: this one only leaves it.
        changeChannel.removeMonitor(getKey().getMessageClass(), this);
        super.close();
    }

}
