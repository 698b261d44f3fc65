/*
 * Holds one offer type row (id, name and active flag) read from the database. The data loader keys
 * it by its id string, and it is displayed by its name.
 */
package ar.com.quabedex.pos.maintenance.offers;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.DataRead;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;

public class OffersTypeInfo implements IKeyed {

    private static final long serialVersionUID = 2L;

    private String id;
    private String name;
    private Boolean active;

    public OffersTypeInfo(String id, String name, Boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isActive() {
        return this.active;
    }

    public void setAcive(Boolean active) {
        this.active = active;
    }

    /**
     * Returns the name, so lists and combo boxes that render this object show the type's name
     * rather than its id.
     */
    @Override
    public String toString() {
        return this.name;
    }

    public static SerializerRead getSerializerRead() {
        return new SerializerRead() {
            @Override
            public Object readValues(DataRead dr) throws BasicException {
                // Result columns 1, 2 and 3 become id, name and active flag, in that order, so the
                // query's column order must match.
                return new OffersTypeInfo(dr.getString(1), dr.getString(2), dr.getBoolean(3));
            }
        };
    }

    @Override
    public Object getKey() {
        return id;
    }
}
