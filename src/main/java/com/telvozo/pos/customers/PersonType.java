/*
 * Holds one person_type row, keyed by id and shown by its name, with a reader that builds it from
 * a result row.
 */
package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

/**
 * Person type (table person_type): id and name.
 */
public class PersonType implements IKeyed {

    private final String id;
    private final String name;

    public PersonType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public Object getKey() {
        return id;
    }

    @Override
    public String toString() {
        // Lists and combo boxes that show objects through toString display the name.
        return name;
    }

    /**
     * Reads id, name.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Columns 1 and 2 are id and name, the same order as the person_type table
                // definition.
                return new PersonType(dr.getString(1), dr.getString(2));
            }
        };
    }
}
