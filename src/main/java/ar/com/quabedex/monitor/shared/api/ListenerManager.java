/*
 * Contract for a registry that links change keys to listeners and fans changes out to them;
 * addChangeListener returns a Runnable that undoes that one registration.
 */
package ar.com.quabedex.monitor.shared.api;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.Host;

import java.io.Closeable;
import java.io.Serializable;

import javax.annotation.Nonnull;

public interface ListenerManager extends Closeable {
  <X extends Serializable> Runnable addChangeListener(@Nonnull ChangeKey<X> key, @Nonnull ChangeListener<X> listener);
  void notifyListeners(@Nonnull Host sourceHost, @Nonnull Change<?> change);
}
