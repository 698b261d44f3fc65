/*
 * Plain plan record with id, name, description and active flag, defaulting to empty strings and
 * false, plus a serializer that builds one from a query row.
 */
package ar.com.quabedex.payment.maintenance;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.SerializerRead;

public class Plan {
    private String id = "";
    private String name= "";
    private String description= "";
    private Boolean active = false;

    public Plan() {
    }
    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean value) {
        this.active = value;
    }
    
    /**
     * Field-by-field copy; the strings and the Boolean are immutable, so the copy can be changed
     * independently of this plan.
     */
    public Plan copyPlan(){
        Plan p = new Plan();
        p.active = this.active;
        p.description = this.description;
        p.id = this.id;
        p.name = this.name;        
        return p;
    }
    
    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                Plan p = new Plan();
                p.id = dr.getString(1);
                p.name = dr.getString(2);
                p.description = dr.getString(3);
                // Columns 1 to 4 map to id, name, description and active; the active value is
                // turned into text and parsed back, giving true only for Boolean.TRUE.
                p.active = Boolean.parseBoolean(dr.getBoolean(4).toString());
                return p;
            }
        };
    }
}
