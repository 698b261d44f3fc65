/*
 * Creates one LocalChangeMonitor per call, each bound to the requested key but sharing this
 * factory's ListenerManager and host. Changes notified through any of these monitors therefore
 * reach listeners added through the others when their keys match.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.monitor.shared.api.ListenerManager;

import java.io.Serializable;

import javax.annotation.Nonnull;

import static java.util.Objects.requireNonNull;

public class LocalChangeMonitorFactory implements ChangeMonitorFactory {
  private final ListenerManager listenerManager;
  private final Host currentHost;

  public LocalChangeMonitorFactory(@Nonnull ListenerManager listenerManager, @Nonnull Host currentHost) {
    this.listenerManager = requireNonNull(listenerManager);
    this.currentHost = requireNonNull(currentHost);
  }

  @Override
  public <T extends Serializable> ChangeMonitor<T> create(@Nonnull ChangeKey<T> changeKey) {
    // A new monitor is built on each call; nothing is cached.
    return new LocalChangeMonitor<>(listenerManager, changeKey, currentHost);
  }
}
