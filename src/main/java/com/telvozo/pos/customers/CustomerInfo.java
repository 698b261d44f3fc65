package com.telvozo.pos.customers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializableRead;

import java.io.Serializable;

/**
 * A person of the customers table as finders list it: ID, SEARCHKEY, TAXID, NAME and the name of
 * its document type.
 */
public class CustomerInfo implements IKeyed, SerializableRead, Serializable {

    private static final long serialVersionUID = 9083257536541L;

    protected String id;
    protected String searchkey;
    protected String taxid;
    protected String name;
    protected String dscType;

    public CustomerInfo() {
    }

    public CustomerInfo(String id) {
        this.id = id;
    }

    /** Columns: ID, SEARCHKEY, TAXID, NAME, document type name. */
    @Override
    public void readValues(DataRead dr) throws BasicException {
        id = dr.getString(1);
        searchkey = dr.getString(2);
        taxid = dr.getString(3);
        name = dr.getString(4);
        dscType = dr.getString(5);
    }

    @Override
    public Object getKey() {
        return id;
    }

    public String getId() {
        return id;
    }

    public String getSearchkey() {
        return searchkey;
    }

    public void setSearchkey(String searchkey) {
        this.searchkey = searchkey;
    }

    public String getTaxid() {
        return taxid;
    }

    public void setTaxid(String taxid) {
        this.taxid = taxid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Name of the document type of the tax id (DNI, CUIT...). */
    public String getDscType() {
        return dscType == null ? "" : dscType;
    }

    public String printTaxid() {
        return taxid == null ? "" : taxid;
    }

    @Override
    public String toString() {
        return name;
    }
}
