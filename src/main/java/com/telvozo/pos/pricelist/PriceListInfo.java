/*
 * Holds a price list read from a data row, keyed by its id and shown by its name through toString.
 */
package com.telvozo.pos.pricelist;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;

import java.io.Serializable;

/**
 * A price list. Read from the first two columns (ID, NAME) of a sentence; keyed by id, shown by name.
 */
public class PriceListInfo implements IKeyed, SerializableRead, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public PriceListInfo() {
    }

    public PriceListInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Reads the id and name from the first two columns, which DataRead numbers from 1.
        id = dr.getString(1);
        name = dr.getString(2);
    }

    @Override
    public Object getKey() {
        return id;
    }

    /**
     * getID and getId both return the same id.
     */
    public String getID() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
