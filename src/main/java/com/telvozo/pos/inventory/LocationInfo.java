/*
 * Holds a stock location as read by the data loaders: readValues copies columns 1 to 4 into id,
 * name, address and branch. Keyed lists match it by id, and combos show it by name through
 * toString.
 */
package com.telvozo.pos.inventory;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;

import java.io.Serializable;

/**
 * A stock location (locations row): ID, NAME, ADDRESS, BRANCH.
 */
public class LocationInfo implements IKeyed, SerializableRead, Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String address;
    private String branch;

    public LocationInfo() {
    }

    @Override
    public void readValues(DataRead dr) throws BasicException {
        // Columns are numbered from 1 and must come in the order ID, NAME, ADDRESS, BRANCH in the
        // reading sentence.
        id = dr.getString(1);
        name = dr.getString(2);
        address = dr.getString(3);
        branch = dr.getString(4);
    }

    @Override
    public Object getKey() {
        // The key is the id, so selecting by key in a keyed combo finds the location by its id.
        return id;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    @Override
    public String toString() {
        // Combos show the name, which is null when the NAME column was null.
        return name;
    }
}
