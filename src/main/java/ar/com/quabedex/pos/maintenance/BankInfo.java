package ar.com.quabedex.pos.maintenance;

import com.telvozo.data.loader.IKeyed;

/**
 * Esta clase define el objeto Banco
 * 
 */
public class BankInfo implements IKeyed {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private Boolean active;

    /** Creates a new Bank */
    public BankInfo(String id, String name, Boolean active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    /**
     * @return the active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * @param value the active to set
     */
    public void setActive(Boolean value) {
        this.active = value;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param value the id to set
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param value the name to set
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * The IKeyed key is the bank id.
     */
    public Object getKey() {
        return id;
    }

    /**
     * Lists and combos display the name, so this returns null when the name is null.
     */
    @Override
    public String toString() {
        return name;
    }
}
