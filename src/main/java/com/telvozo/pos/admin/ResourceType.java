/*
 * Maps each resource kind to its integer RESTYPE code, returned boxed by getKey, and to a locale
 * key that toString resolves to a display name.
 */
package com.telvozo.pos.admin;

import com.telvozo.data.loader.IKeyed;
import com.telvozo.pos.forms.AppLocal;

/**
 * The kinds of a RESOURCES row; the key is the RESTYPE code.
 */
public enum ResourceType implements IKeyed {

    TEXT(0, "resource.text"),
    IMAGE(1, "resource.image"),
    BINARY(2, "resource.binary"),
    STRING(3, "resource.string"),
    DOUBLE(4, "resource.double"),
    INT(5, "resource.int"),
    BOOLEAN(6, "resource.boolean");

    private final int key;
    private final String labelKey;

    ResourceType(int key, String labelKey) {
        this.key = key;
        this.labelKey = labelKey;
    }

    @Override
    public Object getKey() {
        return key;
    }

    /**
     * The label is looked up on every call rather than stored.
     */
    @Override
    public String toString() {
        return AppLocal.getIntString(labelKey);
    }
}
