/*
 * Change monitor that delivers changes only through the shared ListenerManager and tags each
 * change with the host given at construction as its source.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.monitor.shared.api.ListenerManager;

import java.io.Serializable;

import javax.annotation.Nonnull;

import static java.util.Objects.requireNonNull;

public class LocalChangeMonitor<T extends Serializable> extends BaseChangeMonitor<T> {
  private final Host currentHost;

  public LocalChangeMonitor(@Nonnull ListenerManager listenerManager, @Nonnull ChangeKey<T> key,
                            @Nonnull Host currentHost) {
    super(listenerManager, key);
    this.currentHost = requireNonNull(currentHost);
  }

  @Override
  public void notifyChange(@Nonnull Change<T> change) {
    requireNonNull(change);
    // The fixed current host is passed as the source whatever host the change's own key names.
    notifyListeners(currentHost, change);
  }
}
