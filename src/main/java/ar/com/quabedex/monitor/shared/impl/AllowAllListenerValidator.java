/*
 * Listener validator that returns true for every key and listener pair, so it never refuses a
 * registration.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.shared.api.ListenerValidator;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class AllowAllListenerValidator implements ListenerValidator {
  @Override
  public <X extends Serializable> boolean validateChangeListener(@Nonnull ChangeKey<X> key, @Nonnull ChangeListener<X> listener) {
    return true;
  }
}
