/*
 * No-op change monitor: it drops notifications, never stores listeners, and returns a removal
 * handle that does nothing; close also does nothing.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.Change;
import ar.com.quabedex.monitor.ChangeListener;
import ar.com.quabedex.monitor.ChangeMonitor;

import com.google.common.util.concurrent.Runnables;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class DummyChangeMonitor<T extends Serializable> implements ChangeMonitor<T> {
  @Override
  public void notifyChange(@Nonnull Change<T> change) {
  }

  @Override
  public Runnable addChangeListener(@Nonnull ChangeListener<T> listener) {
    return Runnables.doNothing();
  }

  @Override
  public void close() {
  }
}
