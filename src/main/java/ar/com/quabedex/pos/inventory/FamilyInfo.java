/*
 * Family value with an id, a name and a perception id; its key is the id and its text form is the
 * name.
 */
package ar.com.quabedex.pos.inventory;

import com.telvozo.data.loader.IKeyed;

public class FamilyInfo implements IKeyed {

    private String familyId;
    private String familyName;
    private String familyPerceptionId;
    
    public FamilyInfo(String familyId, String familyName, String familyPerceptionId) {
        this.familyId = familyId;
        this.familyName = familyName;
        this.familyPerceptionId = familyPerceptionId;
    }
    
    /**
     * Leaves every field null, so getKey and toString return null until the setters run.
     */
    public FamilyInfo(){
        
    }

    public String getId() {
        return familyId;
    }

    public String getName() {
        return familyName;
    }

    /**
     * Keyed lookups match a family by its id, not by its name.
     */
    @Override
    public Object getKey() {
        return familyId;
    }

    /**
     * Lists and combo boxes that show items by toString display the family name.
     */
    @Override
    public String toString() {
        return familyName;
    }

    public String getPerceptionId() {
        return familyPerceptionId;
    }

    public void setId(String familyId) {
        this.familyId = familyId;
    }

    public void setName(String familyName) {
        this.familyName = familyName;
    }

    public void setPerceptionId(String familyPerceptionId) {
        this.familyPerceptionId = familyPerceptionId;
    }
    
}
