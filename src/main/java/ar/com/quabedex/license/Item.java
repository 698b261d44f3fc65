/*
 * Immutable name-value pair with value equality; either field may be null, which Objects.equals
 * and Objects.hash both tolerate.
 */
package ar.com.quabedex.license;

import java.io.Serializable;
import java.util.Objects;

/**
 * Un dato de identificacion del equipo (nombre y valor), parte de un ID.
 */
public class Item implements Serializable {
    /**
     * A fixed serial version keeps serialized items readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    private final String name;
    private final String value;

    public Item(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so an instance of a subclass never equals a plain Item, keeping
        // equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Item other = (Item) obj;
        return Objects.equals(name, other.name) && Objects.equals(value, other.value);
    }
}
