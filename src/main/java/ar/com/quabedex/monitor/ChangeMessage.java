/*
 * Flattens a Change plus its source host into plain fields and rebuilds a Change from them. Hosts
 * are kept as full-name strings and parsed back with Host.fromString, and the key's class is not
 * stored but re-derived from the object's runtime class in getChange. The Factory reads the
 * current host from the Environment once, at construction, and stamps it on every message it
 * creates.
 */
package ar.com.quabedex.monitor;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

public class ChangeMessage<T extends Serializable> implements Serializable {

    @Singleton
    public static class Factory {
        private final Host currentHost;

        @Inject
        public Factory(final @Nonnull Environment environment) {
            this.currentHost = environment.getCurrentHost();
        }

        public <X extends Serializable> ChangeMessage<X> create(final @Nonnull Change<X> change) {
            Preconditions.checkNotNull(change);
            return new ChangeMessage<>(currentHost, change);
        }
    }

    @Nullable
    private final String company;

    @Nullable
    private final String branch;

    @Nonnull
    private final String host;

    @Nullable
    private final String targetHost;

    @Nullable
    private final T changedObject;

    @Nullable
    private final String topic;

    @Nullable
    private final String id;

    public ChangeMessage(final @Nonnull Host sourceHost, final @Nonnull Change<T> change) {
        Preconditions.checkNotNull(change);
        final ChangeKey<T> changeKey = change.getKey();
        this.company = changeKey.getCompany();
        this.branch = changeKey.getBranch();
        this.host = Preconditions.checkNotNull(sourceHost).getFullName();
        // The target host is optional, so a key without one stores null here instead of calling
        // getFullName.
        this.targetHost = changeKey.getHost() != null ? changeKey.getHost().getFullName() : null;
        this.changedObject = change.getChangedObject();
        this.topic = change.getKey().getTopic();
        this.id = change.getKey().getId();
    }

    @Nullable
    public String getCompany() {
        return company;
    }

    @Nullable
    public String getBranch() {
        return branch;
    }

    @Nonnull
    public Host getHost() {
        return Host.fromString(host);
    }

    @Nonnull
    public Change<T> getChange() {
        // Because the class comes from the object, a message carrying a null object rebuilds a key
        // for Object rather than the original class.
        return Change.create(changedObject, ChangeKey.create(Change.getChangeClass(changedObject),
                company, branch, Host.fromString(targetHost), topic, id));
    }
}
