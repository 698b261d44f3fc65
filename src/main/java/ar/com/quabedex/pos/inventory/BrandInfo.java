/*
 * Immutable brand value keyed by its id for the data loaders.
 */
package ar.com.quabedex.pos.inventory;

import com.telvozo.data.loader.IKeyed;

/**
 * A product brand (table brands): id and name.
 */
public class BrandInfo implements IKeyed {

    private final String id;
    private final String name;

    public BrandInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object getKey() {
        return id;
    }

    /**
     * Lists and combo boxes show the brand by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
