/*
 * Builds a ChangeMonitor for the changes identified by a given key.
 */
package ar.com.quabedex.monitor;

import java.io.Serializable;

import javax.annotation.Nonnull;

public interface ChangeMonitorFactory {

    <T extends Serializable> ChangeMonitor<T> create(final @Nonnull ChangeKey<T> key);
}
