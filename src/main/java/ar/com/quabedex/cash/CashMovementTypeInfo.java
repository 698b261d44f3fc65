/*
 * Describes one kind of cash movement with an id, a name, a type code and four Boolean flags named
 * active, isfiscal, isposmovement and ishubmovement. It reads itself from a seven-column row in
 * two ways: as a SerializerRead, readValues fills this same instance and returns it, while
 * getSerializerRead gives a reader that builds a new instance for each row. toString returns the
 * name, so a type placed in a list or printed shows its name.
 */
package ar.com.quabedex.cash;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class CashMovementTypeInfo implements SerializerRead{
    private String id;
    private String name;
    private String type;
    private Boolean active;
    private Boolean isfiscal;
    private Boolean isposmovement;
    private Boolean ishubmovement;
    
    public CashMovementTypeInfo() {
        this.id = "";
        this.name = "";
        this.type = "";
        // All flags start as FALSE rather than null, so isAssigned can be called on a new
        // instance.
        this.active = Boolean.FALSE;
        this.isfiscal = Boolean.FALSE;
        this.isposmovement = Boolean.FALSE;
        this.ishubmovement = Boolean.FALSE;
    }

    /**
     * Takes the flags as given; passing null for isposmovement or ishubmovement makes isAssigned
     * throw.
     */
    public CashMovementTypeInfo(String id, String name, String type, 
                       Boolean active, Boolean isfiscal, Boolean isposmovement, Boolean ishubmovement ) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.active = active;
        this.isfiscal = isfiscal;
        this.isposmovement = isposmovement;
        this.ishubmovement = ishubmovement;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAssigned(){
        // True only when both flags are FALSE, e.g. isposmovement FALSE and ishubmovement TRUE
        // gives false; the literal false is boxed before equals is called.
        return isposmovement.equals(false) && ishubmovement.equals(false);
    }

    public Boolean getIsfiscal() {
        return isfiscal;
    }

    public void setIsfiscal(Boolean isfiscal) {
        this.isfiscal = isfiscal;
    }

    public Boolean getIsposmovement() {
        return isposmovement;
    }

    public void setIsposmovement(Boolean isposmovement) {
        this.isposmovement = isposmovement;
    }

    public Boolean getIshubmovement() {
        return ishubmovement;
    }

    public void setIshubmovement(Boolean ishubmovement) {
        this.ishubmovement = ishubmovement;
    }

    @Override
    public Object readValues(DataRead dr) throws BasicException {
        this.setId(dr.getString(1));
        this.setName(dr.getString(2));
        this.setType(dr.getString(3));
        this.setActive(dr.getBoolean(4));
        this.setIsfiscal(dr.getBoolean(5));
        this.setIsposmovement(dr.getBoolean(6));        
        this. setIshubmovement(dr.getBoolean(7));
        return this;
    }
    
    /**
     * Builds a fresh object per row with the same seven-column order as readValues, so each result
     * in a list is a distinct instance.
     */
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                CashMovementTypeInfo mvti = new CashMovementTypeInfo();
                mvti.setId(dr.getString(1));
                mvti.setName(dr.getString(2));
                mvti.setType(dr.getString(3));
                mvti.setActive(dr.getBoolean(4));
                mvti.setIsfiscal(dr.getBoolean(5));
                mvti.setIsposmovement(dr.getBoolean(6));
                mvti.setIshubmovement(dr.getBoolean(7));
                return mvti;
            }
        };
    }

    @Override
    public String toString() {
        // Returns the name field as is, so an unnamed type prints as an empty string and a null
        // name gives null.
        return name;
    }
}
