/*
 * Holds one cost center. getKey returns the id and toString returns the name, so any list that
 * shows items through toString displays the name.
 */
package ar.com.quabedex.costcenter;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

/**
 * Centro de costo (tabla cost_center): id y nombre.
 */
public class CostCenterTypeInfo implements IKeyed {

    private final String id;
    private final String name;

    public CostCenterTypeInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public Object getKey() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Lee id, name.
     */
    public static SerializerRead getSerializerRead() {
        // Positions are 1-based, so the query must select the id column first and the name second.
        // Each row becomes a new, immutable instance.
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                return new CostCenterTypeInfo(dr.getString(1), dr.getString(2));
            }
        };
    }
}
