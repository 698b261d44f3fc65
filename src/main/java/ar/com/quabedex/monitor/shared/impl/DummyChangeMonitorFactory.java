/*
 * Factory that ignores the requested key and returns a new no-op DummyChangeMonitor on every call.
 */
package ar.com.quabedex.monitor.shared.impl;

import ar.com.quabedex.monitor.ChangeKey;
import ar.com.quabedex.monitor.ChangeMonitor;
import ar.com.quabedex.monitor.ChangeMonitorFactory;

import java.io.Serializable;

import javax.annotation.Nonnull;

public class DummyChangeMonitorFactory implements ChangeMonitorFactory {
  @Override
  public <T extends Serializable> ChangeMonitor<T> create(@Nonnull ChangeKey<T> key) {
    return new DummyChangeMonitor<>();
  }
}
