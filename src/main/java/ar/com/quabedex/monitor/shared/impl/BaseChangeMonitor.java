/*
 * Base for change monitors bound to one key. Listeners are registered in the shared
 * ListenerManager under that key, and each returned removal Runnable is also kept here so that
 * close undoes exactly the registrations made through this monitor. Notifications go straight to
 * the manager, and subclasses supply notifyChange.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.monitor.shared.api.ListenerManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import static com.google.common.base.Preconditions.checkNotNull;

public abstract class BaseChangeMonitor<T extends Serializable> implements ChangeMonitor<T> {
  private final ListenerManager listenerManager;
  private final ChangeKey<T> key;
  /**
   * Only read or changed inside sync.
   */
  private final Set<Runnable> registrations;
  private final Synchronized sync;

  public BaseChangeMonitor(@Nonnull ListenerManager listenerManager, @Nonnull ChangeKey<T> key) {
    this.listenerManager = checkNotNull(listenerManager);
    this.key = checkNotNull(key);
    this.registrations = new HashSet<>();
    this.sync = new Synchronized();
  }

  @Override
  public Runnable addChangeListener(@Nonnull ChangeListener<T> listener) {
    checkNotNull(listener);

    final Runnable registration = listenerManager.addChangeListener(key, listener);

    sync.run(() -> registrations.add(registration));
    return registration;
  }

  public void notifyListeners(@Nonnull Host sourceHost, @Nonnull Change<T> change) {
    checkNotNull(sourceHost);
    checkNotNull(change);

    listenerManager.notifyListeners(sourceHost, change);
  }

  @Override
  public void close() {
    // The set is copied and cleared under the lock and the removals run after the lock is
    // released, so calls into the manager happen outside this lock. A second close finds the set
    // empty and does nothing.
    final List<Runnable> registrationCopy = sync.run(() -> {
      final List<Runnable> copy = new ArrayList<>(registrations);
      this.registrations.clear();
      return copy;
    });

    for (Runnable registration : registrationCopy) {
      registration.run();
    }
  }

  protected ChangeKey<T> getKey() {
    return key;
  }
}
