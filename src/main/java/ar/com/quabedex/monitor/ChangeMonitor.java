/*
 * Publishes changes of one type and registers listeners for them; the convenience overloads wrap a
 * bare object in a Change whose key holds only its runtime class and, optionally, a target host.
 */
package ar.com.quabedex.monitor;

import java.io.Closeable;
import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ChangeMonitor<T extends Serializable> extends Closeable {

    default void notifyChange(final @Nonnull T changedObject) {
        notifyChange(Change.create(changedObject));
    }

    default void notifyChange(final @Nonnull T changedObject,
                              final @Nullable Host targetHost) {
        notifyChange(Change.create(changedObject, targetHost));
    }

    void notifyChange(final @Nonnull Change<T> change);

    Runnable addChangeListener(final @Nonnull ChangeListener<T> listener);

    @Override
    void close();

}
