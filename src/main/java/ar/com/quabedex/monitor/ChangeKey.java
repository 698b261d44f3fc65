/*
 * Identifies a stream of changes by message class plus optional company, branch, target host,
 * topic and id, and checks whether an object belongs to it. The class is kept by name, not as a
 * Class, so the key holds only strings and a Host, and is turned back into a Class only on
 * request. Keys are immutable and equal when all six fields match, nulls included.
 */
package ar.com.quabedex.monitor;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ChangeKey<T extends Serializable> implements Serializable {

    public static <X extends Serializable> ChangeKey<X> create(final @Nonnull Class<X> messageClass,
                                                               final @Nullable String company,
                                                               final @Nullable String branch,
                                                               final @Nullable Host host,
                                                               final @Nullable String topic,
                                                               final @Nullable String id) {
        return new ChangeKey<>(messageClass, company, branch, host, topic, id);
    }

    /**
     * Fully qualified name taken from the Class at construction; the basis for both matching and
     * equality.
     */
    @Nonnull
    private final String messageClassName;

    @Nullable
    private final String company;

    @Nullable
    private final String branch;

    @Nullable
    private final Host host;

    @Nullable
    private final String topic;

    @Nullable
    private final String id;

    /**
     * Only the class is required; a null class throws NullPointerException through requireNonNull
     * before any field is set.
     */
    private ChangeKey(final @Nonnull Class<T> messageClass,
                      final @Nullable String company,
                      final @Nullable String branch,
                      final @Nullable Host host,
                      final @Nullable String topic,
                      final @Nullable String id) {
        this.messageClassName = Objects.requireNonNull(messageClass).getName();
        this.company = company;
        this.branch = branch;
        this.host = host;
        this.topic = topic;
        this.id = id;
    }

    @Nonnull
    public String getMessageClassName() {
        return messageClassName;
    }

    /**
     * Reloads the class by name with Class.forName on each call; if the name cannot be resolved,
     * the ClassNotFoundException is rethrown wrapped in a RuntimeException.
     */
    @Nonnull
    public Class<T> getMessageClass() {
        try {
            return (Class<T>) Class.forName(messageClassName);
        } catch (final ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Nullable
    public String getCompany() {
        return company;
    }

    @Nullable
    public String getBranch() {
        return branch;
    }

    @Nullable
    public Host getHost() {
        return host;
    }

    @Nullable
    public String getTopic() {
        return topic;
    }

    @Nullable
    public String getId() {
        return id;
    }

    /**
     * Matches on the exact runtime class name, so an instance of a subclass of the key's class is
     * rejected, and a null object is always rejected; the other key fields are ignored.
     */
    public boolean acceptsChangeObject(final @Nullable Serializable changedObject) {
        return changedObject != null && messageClassName.equals(changedObject.getClass().getName());
    }

    /**
     * Delegates to acceptsChangeObject with the change's object, so the change's own key plays no
     * part; a null change throws.
     */
    public boolean acceptsChange(final @Nonnull Change<?> change) {
        return acceptsChangeObject(Objects.requireNonNull(change).getChangedObject());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final ChangeKey<?> changeKey = (ChangeKey<?>) o;
        return Objects.equals(messageClassName, changeKey.messageClassName) &&
                Objects.equals(company, changeKey.company) &&
                Objects.equals(branch, changeKey.branch) &&
                Objects.equals(host, changeKey.host) &&
                Objects.equals(topic, changeKey.topic) &&
                Objects.equals(id, changeKey.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(messageClassName, company, branch, host, topic, id);
    }

    @Override
    public String toString() {
        return "ChangeKey{" +
                "messageClassName=" + messageClassName +
                ", company='" + company + '\'' +
                ", branch='" + branch + '\'' +
                ", host=" + host +
                ", topic='" + topic + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
