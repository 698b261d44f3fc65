/*
 * Predicate consulted before a listener is registered for a key; returning false refuses the
 * registration.
 */
package ar.com.quabedex.monitor.shared.api;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;

import java.io.Serializable;

import javax.annotation.Nonnull;

public interface ListenerValidator {
  <X extends Serializable> boolean validateChangeListener(@Nonnull ChangeKey<X> key, @Nonnull ChangeListener<X> listener);
}
