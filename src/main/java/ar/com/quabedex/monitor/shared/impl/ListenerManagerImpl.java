/*
 * In-process listener registry keyed by ChangeKey. Registration first asks the ListenerValidator,
 * then stores the key and listener pair in a multimap, and the returned Runnable removes that same
 * pair. Delivering a change walks a snapshot of the registered keys, keeps those whose fields are
 * compatible with the change's key, and calls each listener of a matching key with the source
 * host. Map access goes through the sync lock, while listener callbacks run outside it.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.Host;
import ar.com.quabedex.monitor.shared.api.ListenerManager;
import ar.com.quabedex.monitor.shared.api.ListenerValidator;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.io.Serializable;
import java.util.Collection;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Objects.requireNonNull;

public class ListenerManagerImpl implements ListenerManager {
  @Nonnull
  private final ListenerValidator listenerValidator;
  /**
   * A HashMultimap keeps each key and listener pair only once. Registering an equal listener twice
   * for an equal key therefore stores one entry, and either returned Runnable removes it.
   */
  private final Multimap<ChangeKey<? extends Serializable>, ChangeListener<? extends Serializable>> listeners;
  private final Synchronized sync;

  @Inject public ListenerManagerImpl(@Nonnull ListenerValidator listenerValidator) {
    this.listenerValidator = requireNonNull(listenerValidator);
    this.listeners = HashMultimap.create();
    this.sync = new Synchronized();
  }

  @Override
  public <X extends Serializable> Runnable addChangeListener(@Nonnull ChangeKey<X> key, @Nonnull ChangeListener<X> listener) {
    checkNotNull(key);
    checkNotNull(listener);

    if (!listenerValidator.validateChangeListener(key, listener)) {
      throw new IllegalArgumentException("Invalid listener");
    }

    @SuppressWarnings("unchecked")
    final ChangeKey<? extends Serializable> keyTyped = (ChangeKey<? extends Serializable>) key;

    @SuppressWarnings("unchecked")
    final ChangeListener<? extends Serializable> listenerTyped = (ChangeListener<? extends Serializable>) listener;

    sync.run(() -> listeners.put(keyTyped, listenerTyped));
    return () -> sync.run(() -> listeners.remove(keyTyped, listenerTyped));
  }

  @Override
  public void notifyListeners(@Nonnull Host sourceHost, @Nonnull Change<?> change) {
    checkNotNull(sourceHost);
    checkNotNull(change);

    final ChangeKey<? extends Serializable> changeKey = change.getKey();
    // Keys are snapshotted under the lock and listeners are called after the lock is released, so
    // a listener can add or remove registrations during delivery without altering this loop.
    final Collection<ChangeKey<? extends Serializable>> keys = sync.run(() -> ImmutableList.copyOf(listeners.keySet()));

    for (ChangeKey<? extends Serializable> listenerKey : keys) {
      try {
        final Host targetHost = changeKey.getHost();
        // A field that is null on either side acts as a wildcard. For example, a change keyed with
        // company A and topic T reaches a listener key with company A and no topic, but not one
        // with company B. The host test instead asks whether the listener's host belongsTo the
        // change key's host.
        boolean shouldNotify = listenerKey.acceptsChange(change) &&
          compareKeyField(changeKey.getCompany(), listenerKey.getCompany()) &&
          compareKeyField(changeKey.getBranch(), listenerKey.getBranch()) &&
          (targetHost == null || listenerKey.getHost() == null || listenerKey.getHost().belongsTo(targetHost)) &&
          compareKeyField(changeKey.getTopic(), listenerKey.getTopic()) &&
          compareKeyField(changeKey.getId(), listenerKey.getId());

        if (shouldNotify) {
          // Listeners are copied for each key just before delivery, so a listener removed after
          // this copy still receives this change.
          final Collection<ChangeListener<? extends Serializable>> listenersForKey = sync.run(() -> ImmutableList.copyOf(listeners.get(listenerKey)));
          for (ChangeListener<? extends Serializable> listener : listenersForKey) {
            @SuppressWarnings("unchecked")
            ChangeListener<Serializable> listenerTyped = (ChangeListener<Serializable>) listener;
            @SuppressWarnings("unchecked")
            Change<Serializable> changeTyped = (Change<Serializable>) change;

            try {
              listenerTyped.onChange(sourceHost, changeTyped);
            } catch (Exception e) {
              // An exception from one listener is printed and delivery moves on to the next listener.
              e.printStackTrace();
            }
          }
        }

      } catch (Exception e) {
        // An exception from one key is printed and delivery moves on to the next key.
        e.printStackTrace();
      }
    }
  }

  @Override
  public void close() {
    listeners.clear();
  }

  private static boolean compareKeyField(final Object a, final Object b) {
    return a == null || b == null || Objects.equals(a, b);
  }
}
