/*
 * Pairs a changed serializable object with a ChangeKey describing it, and supplies factories that
 * derive the key from the object's runtime class when no key is given. The create overloads chain
 * downward: the object-only form passes a null host, the host form builds a key with only class
 * and host set, and all end in the key form, which rejects a null key. Instances are immutable and
 * compare by both object and key.
 */
package ar.com.quabedex.monitor;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Change<T extends Serializable> implements Serializable {

    /**
     * Returns object class by inspecting an object instance.
     *
     * @param changedObject object
     * @param <X> object class
     * @return object class, or {@code Object.class} when the object is null
     */
    public static <X extends Serializable> Class<X> getChangeClass(final @Nullable X changedObject) {
        return changedObject != null ? (Class<X>) changedObject.getClass() : (Class<X>) (Class) Object.class;
    }

    public static <X extends Serializable> Change<X> create(final @Nullable X changedObject,
                                                            final @Nonnull ChangeKey<X> key) {
        return new Change<>(changedObject, Objects.requireNonNull(key));
    }

    public static <X extends Serializable> Change<X> create(final @Nullable X changedObject,
                                                            final @Nullable Host targetHost) {
        return create(changedObject, ChangeKey.create(getChangeClass(changedObject), null, null, targetHost, null, null));
    }

    public static <X extends Serializable> Change<X> create(final @Nullable X changedObject) {
        return create(changedObject, (Host) null);
    }

    @Nullable
    private final T changedObject;


    @Nonnull
    private final ChangeKey<T> key;

    private Change(final @Nullable T changedObject, final @Nonnull ChangeKey<T> key) {
        this.changedObject = changedObject;
        this.key = Objects.requireNonNull(key);
    }

    @Nullable
    public T getChangedObject() {
        return changedObject;
    }

    @Nonnull
    public ChangeKey<T> getKey() {
        return key;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Change<?> change = (Change<?>) o;
        // Two changes holding equal objects but keys that differ only in, say, topic are not
        // equal.
        return Objects.equals(changedObject, change.changedObject) &&
                Objects.equals(key, change.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(changedObject, key);
    }

    @Override
    public String toString() {
        return "Change{" +
                "changedObject=" + changedObject +
                ", key=" + key +
                '}';
    }
}
