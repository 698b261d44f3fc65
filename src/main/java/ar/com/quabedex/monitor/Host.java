package ar.com.quabedex.monitor;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A host of the monitor, inside its parent (the POS control that it reports to), if any.
 * Its full name is the chain of names from the outermost parent, joined by "/".
 */
public final class Host implements Serializable {

    private static final String SEPARATOR = "/";

    private final String name;
    private final Host parent;

    public Host(@Nonnull final String name, @Nullable final Host parent) {
        this.name = Objects.requireNonNull(name);
        this.parent = parent;
    }

    @Nullable
    public static Host fromString(@Nullable final String fullName) {
        if (fullName == null || fullName.isEmpty()) {
            return null;
        }
        Host host = null;
        for (final String hostName : fullName.split(SEPARATOR)) {
            host = new Host(hostName, host);
        }
        return host;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nullable
    public Host getParent() {
        return parent;
    }

    @Nonnull
    public String getFullName() {
        return parent == null ? name : parent.getFullName() + SEPARATOR + name;
    }

    /** True when this host is {@code other} or lies inside it. */
    public boolean belongsTo(@Nonnull final Host other) {
        return equals(other) || (parent != null && parent.belongsTo(other));
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Host && getFullName().equals(((Host) o).getFullName());
    }

    @Override
    public int hashCode() {
        return getFullName().hashCode();
    }

    @Override
    public String toString() {
        return getFullName();
    }
}
