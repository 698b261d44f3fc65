/*
 * Callback receiving each change together with the host it came from.
 */
package ar.com.quabedex.monitor;

import java.io.Serializable;

import javax.annotation.Nonnull;

public interface ChangeListener <T extends Serializable> {

    void onChange(final @Nonnull Host sourceHost, final @Nonnull Change<T> change);
}
