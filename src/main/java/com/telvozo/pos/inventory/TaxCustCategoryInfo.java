/*
 * Holds one customer tax category as id, name and government id strings, keyed by its id through
 * IKeyed.
 */
package com.telvozo.pos.inventory;

import com.telvozo.data.loader.IKeyed;

public class TaxCustCategoryInfo implements IKeyed {

    private static final long version = 8936482715929L;

    private String id;
    private String name;
        private String taxCustCategoryGovtId;
    
       /**
     * Creates new instance of TaxCustCategoryInfo
     * @param sId
     * @param sName
     * @param taxCustCategoryGovtId
     */
    public TaxCustCategoryInfo(String sId,
            String sName,
            String taxCustCategoryGovtId
            ) {
        id = sId;
        name = sName;
        this.taxCustCategoryGovtId = taxCustCategoryGovtId;

    }

    /**
     * getKey and getID read the same id field, so setID also changes the key.
     */
    @Override
    public Object getKey(){
        return id;
    }

    public void setID(String sID) {
        id = sID;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String sName) {
        name = sName;
    }

    public String getTaxCustCategoryGovtId() {
        return taxCustCategoryGovtId;
    }

    public void setTaxCustCategoryGovtId(String taxCustCategoryGovtId) {
        this.taxCustCategoryGovtId = taxCustCategoryGovtId;
    }


    /**
     * Returns the name, so components that render this object as text show the category name.
     */
    @Override
    public String toString() {
        return name;
    }






}
